/*
 * Shows the fields of a license as read-only labels in a grid inside a titled rounded group box.
 * The constructor builds the grid with nine empty label fields in a fixed order; setLicenseContent
 * fills them from a LicenseContent and its extra properties, and clearFields resets all nine to
 * empty text. Dates are formatted in medium style through the DateFormatter service, and some
 * values are replaced with localized words: the infinite end date and a user account amount of
 * zero both show as unlimited, and a missing update expiry date shows as unknown. The fields exist
 * only after initComponents has run from the constructor.
 */
package com.norvatro.ricli.licensetool;

import com.norvatro.license.ExtraLicenseProperties;
import com.norvatro.license.LicenseManager;
import com.norvatro.ricli.components.RoundedGroupBox;
import com.norvatro.ricli.components.properties.grid.PropertiesGrid;
import com.norvatro.ricli.components.properties.grid.fields.simple.LabelGridField;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.language.KeywordConstants;

import de.schlichtherle.license.LicenseContent;

import java.util.Date;

public class LicenseContentPanel extends RoundedGroupBox
  {
  /**
   * These label fields are assigned once in initComponents; the order of the rows on screen is set
   * there, not by the order of these declarations.
   */
  private LabelGridField holderField;
  private LabelGridField validFromField;
  private LabelGridField validUntilField;
  private LabelGridField issuerField;
  private LabelGridField userAccountAmountField;
  private LabelGridField licenseTypeField;
  private LabelGridField updateExpireDateField;
  private LabelGridField databaseField;
  private LabelGridField pluginField;

  /**
   * Constructor.
   */
  public LicenseContentPanel()
    {
    super(KeywordConstants.LICENSE_INFORMATION.getLocalized());
    initComponents();
    }

  /**
   * Resets all nine labels to empty text; the install panel calls this after a failed install so
   * details from an earlier license are no longer shown.
   */
  public void clearFields()
    {
    holderField.setValue("");
    validFromField.setValue("");
    validUntilField.setValue("");
    issuerField.setValue("");
    userAccountAmountField.setValue("");
    licenseTypeField.setValue("");
    updateExpireDateField.setValue("");
    pluginField.setValue("");
    databaseField.setValue("");
    }

  public void setLicenseContent(LicenseContent licenseContent)
    {
    // The extra object is cast without a check, so licenseContent must carry
    // ExtraLicenseProperties; any other type throws ClassCastException before any label is
    // changed.
    ExtraLicenseProperties extra =  (ExtraLicenseProperties)licenseContent.getExtra();
    int userAccountAmount = extra.getUserAccountAmount();

    holderField.setValue(licenseContent.getHolder().getName());

    DateFormatter dateFormatter =  ServiceLocator.getService(DateFormatter.class);
    validFromField.setValue(dateFormatter.formatDate(licenseContent.getNotBefore(), DateFormatter.Style.MEDIUM));

    String until;
    // Compared with equals against LicenseManager.INFINITE_DATE, so only that exact date shows as
    // unlimited and every other end date is formatted.
    if (licenseContent.getNotAfter().equals(LicenseManager.INFINITE_DATE))
      {
      until = KeywordConstants.UNLIMITED.getLocalized();
      }
    else
      {
      until = dateFormatter.formatDate(licenseContent.getNotAfter(), DateFormatter.Style.MEDIUM);
      }
    validUntilField.setValue(until);
    issuerField.setValue(licenseContent.getIssuer().getName());
    userAccountAmountField.setValue(getIntegerString(userAccountAmount));
    licenseTypeField.setValue(extra.getEdition());
    // Plugins and databases are shown in their toString form.
    pluginField.setValue(extra.getPlugins().toString());
    databaseField.setValue(extra.getDatabases().toString());

    Date updateExpireDate = extra.getUpdateExpireDate();
    // A null update expiry date shows the localized unknown word instead of a date.
    if (updateExpireDate != null)
      {
      updateExpireDateField.setValue(dateFormatter.formatDate(updateExpireDate, DateFormatter.Style.MEDIUM));
      }
    else
      {
      updateExpireDateField.setValue(KeywordConstants.UNKNOWN_UCASE.getLocalized());
      }
    }

  /**
   * Maps zero to the localized unlimited word and any other value to its decimal text: 0 gives
   * unlimited, 25 gives "25" and -1 gives "-1".
   */
  private String getIntegerString(int amount)
    {
    String unlimitedLocalized = KeywordConstants.UNLIMITED.getLocalized();
    return amount == 0 ? unlimitedLocalized : amount + "";
    }

  //Private
  private void initComponents()
    {
    // Uses the install panel's left inset of 10 so this panel's content lines up with the other
    // group boxes there.
    setInsets(LicenseInstallPanel.BORDER_INSETS);

    PropertiesGrid licenseProperties = new PropertiesGrid();
    add(licenseProperties.getComponent());

    // Each call adds a labeled row and assigns the field in one step, so the rows appear as
    // holder, valid from, valid to, update expiry, issuer, user accounts, type, plugins and
    // databases.
    licenseProperties.addField(KeywordConstants.LICENSE_PANEL_HOLDER.getLocalized(), holderField = new LabelGridField(""));
    licenseProperties.addField(KeywordConstants.LICENSE_PANEL_FROM.getLocalized(), validFromField = new LabelGridField(""));
    licenseProperties.addField(KeywordConstants.LICENSE_PANEL_TO.getLocalized(), validUntilField = new LabelGridField(""));
    licenseProperties.addField(KeywordConstants.LICENSE_PANEL_UPDATE_EXPIRE_DATE.getLocalized(), updateExpireDateField = new LabelGridField(""));
    licenseProperties.addField(KeywordConstants.LICENSE_PANEL_ISSUER.getLocalized(), issuerField = new LabelGridField(""));
    licenseProperties.addField(KeywordConstants.LICENSE_PANEL_USER_ACCOUNT_AMOUNT.getLocalized(), userAccountAmountField = new LabelGridField(""));
    licenseProperties.addField(KeywordConstants.LICENSE_PANEL_TYPE.getLocalized(), licenseTypeField = new LabelGridField(""));
    licenseProperties.addField(KeywordConstants.LICENSE_PANEL_PLUGINS.getLocalized(), pluginField = new LabelGridField(""));
    licenseProperties.addField(KeywordConstants.LICENSE_PANEL_DATABASES.getLocalized(), databaseField = new LabelGridField(""));
    }
  }//LicenseContentPanel
