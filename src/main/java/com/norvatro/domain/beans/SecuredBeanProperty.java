package com.norvatro.domain.beans;

import com.norvatro.security.SecurityProvider;
import com.norvatro.security.authorization.IMethodAccessController;
import com.norvatro.services.ServiceLocator;

import java.lang.reflect.Method;

/**
 * This bean-property performs a security check before providing read/write access. The methods used to access the
 * property will be checked using the method access controller of the SecurityProvider. If the method is denied,
 * access is denied.
 *
 */
public class SecuredBeanProperty<Type> extends BeanProperty<Type> {
	private static final IMethodAccessController accessController;

	static {
		SecurityProvider provider = ServiceLocator.getService(SecurityProvider.class);
		accessController = provider.getMethodAccessController();
	}

	/**
	 * Creates a bean-property whose read and write access is checked by the method access controller.
	 *
	 * @param object Bean
	 * @param writeMethod Method used to change bean-state.
	 * @param readMethod Method used to read bean-state.
	 */
	public SecuredBeanProperty(Object object, Method writeMethod, Method readMethod) {
		super(object, writeMethod, readMethod);
	}

	@Override
	public boolean canWrite() {
		// Short-circuits, so the access controller is asked only when the base check already
		// allows writing.
		return super.canWrite() && accessController.hasAccess(writeMethod, object, null);
	}

	@Override
	public boolean canRead() {
		// Same rule for reading: the controller is consulted only after the base check passes.
		return super.canRead() && accessController.hasAccess(readMethod, object, null);
	}
}
