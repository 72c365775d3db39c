package com.norvatro.ricli.guiplugins.assistance;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.license.ExtraLicenseProperties;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.FileSystemResourceImageReference;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.ricli.style.RicliImageImpl;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.license.LicenseEditionTranslator;
import com.norvatro.server.verifier.InstallationVersionInfo;
import com.norvatro.server.version.WorkplaceServerVersion;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Locations;
import com.norvatro.services.api.Vendor;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.license.LicenseHelper;
import com.norvatro.util.LicenseManager;

import de.schlichtherle.license.LicenseContent;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Label;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class AboutWindow extends WisWindow {
    private static final Logger logger = Logger.getLogger(AboutWindow.class);

    /**
     * Both fields are filled in the constructor before initComponents runs, and vendor is read
     * again by createImage and createInstallationInfo.
     */
    private Vendor vendorConfig;
    private String vendor;

    /**
     * Shared close handler; userClose is the WisWindow close path used by the close button at the
     * bottom.
     */
    private ActionListener closeActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            userClose();
        }
    };

    public AboutWindow() {
        // This must run before initComponents; otherwise vendor is still null when the labels
        // concatenate it, and the workplace label would read "null".
        this.vendorConfig = (Vendor) ServiceLocator.getService(Vendor.class);
        this.vendor = vendorConfig.getVendor();
        initComponents();
    }

    private void initComponents() {

        // Create layout container
        this.setFont(FontHelper.DEFAULT_FONT);
        // Every child gets 20 pixels of spacing, and the order of the add calls below is the
        // top-to-bottom order on screen.
        Column content = new Column();
        content.setCellSpacing(new Extent(20));
        content.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
        add(content);

        content.add(createImage());
        content.add(createInstallationInfo());

        // copyright
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The keyword is filled with positional arguments: vendor title, vendor name, then the
        // year.
        Label copyright = new Label(
                KeywordConstants.ABOUT_COPYRIGHT.getLocalized(
                        new Object[] {
                                this.vendorConfig.getVendorTitle(),
                                this.vendorConfig.getVendor(),
                                year
                        }
                )
        );
        copyright.setLineWrap(true);
        content.add(copyright);

        // licence
        if (LicenseManager.hasLicense()) {
            // The agreement title is inserted into the sentence, so the text names the same label
            // as the button below it.
            Label license = new Label(
                    KeywordConstants.ONLY_WITH_LICENSE.getLocalized(
                            new String[] {
                                KeywordConstants.USAGE_AGREEMENT_TITLE.getLocalized()
                            }
                    )
            );
            license.setLineWrap(true);
            content.add(license);

            // license agreement button
            Button ua = new Button(
                    KeywordConstants.USAGE_AGREEMENT_TITLE.getLocalized(), 
                    RicliImages.BUTTON_NEXT.getImage()
            );
            content.add(ua);
            ua.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // A new agreement window is built on every click, so its licence text is read
                    // again each time.
                    UserAgreementWindow uaw = new UserAgreementWindow();              
                    show(uaw);               
                }
            });
        }

        // used libraries button
        Button lb = new Button(
                KeywordConstants.USED_LIBRARIES.getLocalized(), 
                RicliImages.BUTTON_NEXT.getImage()
        );
        content.add(lb);
        lb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // As with the agreement button, each click builds and shows a new libraries
                // window.
                UsedLibsWindow libsWindow = new UsedLibsWindow();
                show(libsWindow);
            }
        });

        WisButton close = new WisButton(KeywordConstants.CLOSE_UCASE.getLocalized());
        close.addActionListener(closeActionListener);
        // The layout data places the close button at the bottom centre of its column cell.
        ColumnLayoutData bottomCenter = new ColumnLayoutData();
        bottomCenter.setAlignment(new Alignment(Alignment.CENTER, Alignment.BOTTOM));
        close.setLayoutData(bottomCenter);
        content.add(close);
    }

    private Component createImage() {
        // Starts as an empty icon, so if the logo lookup throws, an empty image is still returned
        // and the column layout is not broken.
        ImageIcon image = new ImageIcon();
        try {
            image = getVendorImage();
            
            // The title is set here rather than in initComponents, so an IOException leaves the
            // window without a title.
            setTitle(

            		KeywordConstants.INFORMATION_UCASE.getLocalized() + 
            		" - " +
            		KeywordConstants.ABOUT_WORKPLACE.getLocalized(vendor)
            		
            );
            ColumnLayoutData imageLayout = new ColumnLayoutData();
            imageLayout.setAlignment(new Alignment(Alignment.CENTER, Alignment.CENTER));
            image.setLayoutData(imageLayout);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
        return image;
    }
    
    private Component createInstallationInfo(){
    	Column c = new Column();
    	// Bold first line, e.g. a vendor of "Acme" gives "Acme " followed by the localized
    	// workplace keyword.
    	Label workplaceLabel = new Label(
    			vendor + 
    			" " + 
    			KeywordConstants.WORKPLACE_UCASE.getLocalized()
    	);
    	workplaceLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
    	c.add(workplaceLabel);
    	
    	try{
    		// Any failure here, including a cast failure on the extra data, goes to
    		// RicliApp.throwable and only the edition label is skipped; the version and build
    		// labels are still added.
    		LicenseContent licenseContent = LicenseHelper.getLicenseManager().verify();
    		ExtraLicenseProperties extra =  (ExtraLicenseProperties)licenseContent.getExtra();
    		Label editionLabel = new Label(
    				LicenseEditionTranslator.getLocalizedStringForEdition(extra.getEdition())
            );
    		c.add(editionLabel);
    	}catch(Exception e){
			RicliApp.throwable(e);
		}
    	   	
    	WorkplaceServerVersion vi = (WorkplaceServerVersion)ServiceLocator.getService(WorkplaceServerVersion.class);
		// Version and build both come from the server's WAR version info and are each prefixed by
		// their localized keyword.
		InstallationVersionInfo info = vi.getWarVersionInfo();
    	
		c.add(
				new Label(
						KeywordConstants.VERSION_UCASE.getLocalized() +
						" " + 
						info.getVersionString()
		        )
        );
		
		c.add(
				new Label(
						KeywordConstants.BUILD_LCASE.getLocalized() +
						" " + 
						info.getBuildString()
		        )
        );
    	
    	return c;
    }

    /**
     * Looks for the logo in the data location. In legacy mode logo.gif is preferred and logo.png
     * is the fallback; otherwise only logo.png is tried.
     */
    private ImageIcon getVendorImage() throws IOException {

    	File logoFile;
    	
        File location = ((Locations) ServiceLocator.getService(Locations.class)).getDataLocation();   

        if(RicliImageImpl.needsLegacyImage()){
        	logoFile = new File(location, "logo.gif");
        	if(!logoFile.exists()){
        		logoFile = new File(location, "logo.png");
        	}
        }else{
        	logoFile = new File(location, "logo.png");
        }
        
        ImageIcon imageReference;
        // Checked again because the png fallback may be missing too; for example, legacy mode with
        // neither file present ends in the default vendor icon.
        if (logoFile.exists()) {
            imageReference = new ImageIcon(new FileSystemResourceImageReference(logoFile));
        } else {
                  imageReference = new ImageIcon(RicliImages.DEFAULT_VENDOR_ICON.getImage(true));
        }
        return imageReference;
    }
}
