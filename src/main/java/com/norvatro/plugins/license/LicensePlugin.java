/*
 * Limits user creation by the license through one veto listener. The constructor passes the
 * listener a private check object and adds the listener to the EventNotifier only if it marked
 * that object valid; otherwise construction fails. After that, each CREATED change for a User
 * verifies the license and compares the first integer of a database query with the licensed user
 * account amount.
 */
package com.norvatro.plugins.license;

import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.license.ExtraLicenseProperties;
import com.norvatro.plugins.AbstractPlugin;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.server.BaseServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.license.LicenseHelper;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.VetoListener;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.util.ObfuscatedString;

public class LicensePlugin extends AbstractPlugin {
	/**
	 * Sentinel that the constructor passes to the listener; valid starts false and only the
	 * listener's first branch sets it.
	 */
	private class LicenseCheckVetoObject extends ChangeObject<Object> {
		private boolean valid = false;

		private LicenseCheckVetoObject() {
			super(null, null);
		}

		private void setValid() {
			this.valid = true;
		}

		private boolean isValid() {
			return valid;
		}
	}

	private VetoListener<Object> userManagementListener = new VetoListener<Object>() {
		public void updateVeto(ChangeObject<Object> changeObjectVeto)
				throws VetoException {
			// The check object is tested before anything else, so the constructor's call never
			// reaches the license or query code.
			if (changeObjectVeto instanceof LicenseCheckVetoObject) {
				LicenseCheckVetoObject licenseObject = (LicenseCheckVetoObject) changeObjectVeto;

				licenseObject.setValid();
			} else if (changeObjectVeto.getObservableType() == ObservableType.CREATED
					&& changeObjectVeto.getChangedObject() instanceof User) {
				LicenseContent licenseContent;
				try {
					// A verification failure becomes a VetoException with the localized
					// invalid-license message, rejecting the change.
					licenseContent = LicenseHelper.getLicenseManager().verify();
				} catch (Exception e) {
					throw new VetoException(
							KeywordConstants.EXCEPTION_LICENSE_INVALID.getLocalized(new String[0]), e);
				}
				ExtraLicenseProperties extra = (ExtraLicenseProperties) licenseContent
						.getExtra();

				// An amount of zero skips the query entirely, so creation goes ahead with no limit
				// applied.
				if (extra.getUserAccountAmount() == 0) {
					return;
				}

				String query;

				// The query text depends on the identifier the database helper reports; only an
				// exact match on Apache Derby selects the first long array.
				if (BaseServer.getInstance().getDatabaseHelper().getIdentifier()
						.equals("Apache Derby")) {
					query = new ObfuscatedString(new long[] {8516561040648900107L,
							-2721558055969446801L, 5231626626882736290L,
							7398708975409163075L, -1184110346337198834L,
							-551893568768599392L, 2467259779044561800L,
							4468389237381902496L, 5561165812852451167L,
							7579057634875534278L, 4780909831564290232L,
							565351942894280666L }).toString();
				} else {
					query = new ObfuscatedString(new long[] {-9006260971993701176L,
							-2760270833858709067L, -6513713141733346066L,
							-4949493482128339208L, -7623368239725773134L,
							5114314871900768951L, -2728325464713675221L,
							1449771644227992068L, 6549869988329465399L,
							-1277433949508821959L, 525201039582583666L,
							-6045181653797856408L }).toString();
				}

				JDCResultSet rs = QueryExecuter.executeQuery(query);

				// Only the first column of the first row counts: with an amount of 10, a value of
				// 11 vetoes and a value of 10 passes; with no row there is no veto.
				if (rs.next()) {
					if (extra.getUserAccountAmount() < rs.getInt(1)) {
						throw new VetoException(
								KeywordConstants.EXCEPTION_LICENSE_MAXIMUM_USERS.getLocalized(extra
										.getUserAccountAmount()));
					}
				}
			}
		}
	};

	public LicensePlugin() {
		// register the vetolisteners
		registerVetoListeners();

		LicenseCheckVetoObject checkObject = new LicenseCheckVetoObject();

		try {
			userManagementListener.updateVeto(checkObject);
		} catch (VetoException e) {
			throw new RuntimeException(e);
		}

		// check the result of the checkobject
		if (!checkObject.isValid()) {
			// Reached only if the listener did not mark the check object, so the listener is never
			// added to the EventNotifier in that case.
			throw new RuntimeException();
		}

		((EventNotifier) ServiceLocator.getService(EventNotifier.class))
				.addVetoListener(userManagementListener);
	}

	/**
	 * Always throws a RuntimeException whose message is the string built from the long array; it
	 * never returns normally.
	 */
	public void check() {
		throw new RuntimeException(
				new ObfuscatedString(new long[] {8710460891902789165L,
						-6209592434862254146L, 3751597261195124514L,
						-8625049858462499957L, 1566249677083991780L,
						5980590320417045540L, 6488657913761264667L,
						7694402886486649811L, 6790120207680729582L,
						5449282807606621078L, -8673344902335890680L,
						3744303807464534805L, 8747149165245613200L,
						-5864924576287313774L, -6893521287460940747L,
						3922001742371887499L, -5496410507073995962L }).toString());
	}
}
