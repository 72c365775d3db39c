/*
 * Wizard page that collects free text and, on finish, turns it into a reaction attached to the
 * file's currently checked-in content version. The constructor builds a column with a heading
 * label above a text area. When shown, the panel sets the wizard to step 2 and turns off Next.
 * finish reads the area, gets the version storage and the reaction factory through the service
 * locator, and returns the created reaction.
 */
package com.norvatro.ricli.program.studio.filemanagement.wizard.file;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.wizard.NotFinishedException;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.TextArea;
import nextapp.echo.app.layout.ColumnLayoutData;

public class AddFileReactionAfterUploadPanel extends WizardPanelDescriptor implements WizardCancelAble, WizardFinishAble<FileReaction> {

	private IFile file;
	private TextArea area;

	public AddFileReactionAfterUploadPanel(IFile file) {
		this.file = file;
		Column grid = new Column();
		ColumnLayoutData placeToTop = new ColumnLayoutData();
		placeToTop.setInsets(new Insets(5));

		Label infoTxt = new Label(KeywordConstants.ADD_REACTION_UCASE.getLocalized());
		infoTxt.setLayoutData(placeToTop);
		infoTxt.setFont(FontHelper.DEFAULT_FONT);

		area = new TextArea();
		area.setWidth(new Extent(375));
		area.setHeight(ExtentHelper.PERCENT_HECTO);
		area.setFont(FontHelper.DEFAULT_FONT);
		area.setEnabled(true);
		area.setLayoutData(placeToTop);

		grid.add(infoTxt);
		grid.add(area);
		setPanelComponent(grid);
	}

	@Override
	public void aboutToDisplayPanel() {
		getWizard().getModel().setCurrentStep(2);
		getWizard().setNextButtonEnabled(false);
	}

	@Override
	public String getTitle() {
		return KeywordConstants.ADD_REACTION_UCASE.getLocalized();
	}

	public boolean cancel() {
		return true;
	}

	@Override
	public FileReaction finish(WizardController.FinishOperation operation) throws NotFinishedException {
		// Only an exactly empty text means no reaction, so whitespace-only text still goes on to
		// be saved. Null is returned in that case, and also after a creation failure has been
		// reported through RicliApp.throwable, so callers must accept a null reaction.
		if (area.getText().equals("")) {
			return null;
		}
		// The reaction is tied to the version that is checked in when the wizard finishes, not to
		// any checked-out copy.
		IFileContentVersion version = ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage()
				.getCheckedInVersion(file);
		try {
			return ServiceLocator.getService(FileReactionFactory.class).createReaction(version, area.getText());
		} catch (Exception e) {
			RicliApp.throwable(e);
			return null;
		}
	}
}
