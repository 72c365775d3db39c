/*
 * Sets up the user-management plugin and controls its synchronization controller. init creates the
 * controller and registers the entity factory and login-name validator with the ServiceLocator. It
 * also builds the unit, user and group factories, registers them with the ServiceHelper and keeps
 * them in fields for the getters. start registers a server lifecycle listener so that the
 * controller starts only once the server reports it has started, and stop stops the controller.
 * init must run before start or stop, because both rely on the controller it creates.
 */
package com.norvatro.plugins.usermanagement;

import com.norvatro.plugins.AbstractPlugin;
import com.norvatro.plugins.usermanagement.entity.EntityFactory;
import com.norvatro.plugins.usermanagement.group.GroupFactoryImpl;
import com.norvatro.plugins.usermanagement.group.api.GroupFactory;
import com.norvatro.plugins.usermanagement.sync.SynchronizationController;
import com.norvatro.plugins.usermanagement.unit.UnitFactoryImpl;
import com.norvatro.plugins.usermanagement.unit.api.UnitFactory;
import com.norvatro.plugins.usermanagement.user.LoginNameUniquenessValidator;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.api.UserFactory;
import com.norvatro.security.Privileged;
import com.norvatro.server.BaseServer;
import com.norvatro.server.lifecycle.LifeCycleListenerAdapter;
import com.norvatro.services.ServiceHelper;
import com.norvatro.services.ServiceLocator;

public class UserManagement extends AbstractPlugin {

    private UnitFactory unitFactory;
    private UserFactory userFactory;
    private GroupFactory groupFactory;
    private SynchronizationController syncController;

    public void init() {
        logInitBegin();

        // Created in init rather than start, so the listener registered in start and the stop
        // method both find a non-null controller.
        syncController = new SynchronizationController();

        // Add all service that just needs to be available locally for this plugin:
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        serviceLocator.loadService(EntityFactory.class, new EntityFactory());
        serviceLocator.loadService(LoginNameUniquenessValidator.class, new LoginNameUniquenessValidator());

        // Add services that are available through the {@link ServiceHelper}.
        ServiceHelper serviceHelper = ServiceHelper.getInstance();
        unitFactory = new UnitFactoryImpl();
        serviceHelper.loadService(UnitFactory.class, unitFactory);
        userFactory = new UserFactoryImpl();
        serviceHelper.loadService(UserFactory.class,userFactory);
        groupFactory = new GroupFactoryImpl();
        serviceHelper.loadService(GroupFactory.class, groupFactory);

        logInitFinish();
    }

    public void start() {
        logStartBegin();

        // The syncController is started only once the entire server has started.
        BaseServer.addListener(new LifeCycleListenerAdapter() {
            @Override @Privileged
            public void serverStarted() throws Exception {
                // The callback reads the field when the event fires, so it uses whatever
                // controller the field holds at that time.
                syncController.start();
            }
        });

        logStartFinish();
    }

    public void stop() {
        logStopBegin();
        // Throws NullPointerException if init never ran, since syncController is only assigned
        // there.
        syncController.stop();
        logStopFinish();
    }

    public static UserManagement getInstance() {
        return BaseServer.getInstance().getStartedPlugin(UserManagement.class);
    }

    /**
     * Each factory getter returns the same instance registered with the ServiceHelper in init, or
     * null before init.
     */
    public UnitFactory getUnitFactory() {
        return unitFactory;
    }

    public UserFactory getUserFactory() {
    	return userFactory;
    }

    public GroupFactory getGroupFactory() {
    	return groupFactory;
    }

    public SynchronizationController getSynchronizationController() {
        return syncController;
    }

}
