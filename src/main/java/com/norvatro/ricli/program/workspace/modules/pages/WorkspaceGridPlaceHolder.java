package com.norvatro.ricli.program.workspace.modules.pages;

import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplateFactory;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplatePart;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.type.IRicliWisObjectType;
import com.norvatro.ricli.program.workspace.object.type.RicliWisObjectTypeRegistration;
import com.norvatro.ricli.program.workspace.object.view.AbstractEchoObject;
import com.norvatro.ricli.util.selection.SelectionManageable;
import com.norvatro.ricli.wisportlets.IEchoObject;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.extras.app.ContextMenu;

import org.apache.log4j.Logger;

/**
 * Place holder design element for the portlet / echo objects.
 */
public class WorkspaceGridPlaceHolder<ObjectType extends IWisObject<? extends IWisObjectType>>
		extends Component implements SelectionManageable {
	/**
	 * logger
	 */
	private static final Logger logger = Logger
			.getLogger(WorkspaceGridPlaceHolder.class);

	/**
	 * Collapse / ExpandChangeListener
	 */
	private ActionListener collapseChangeListener = new ActionListener() {

		// A collapse or expand rebuilds the whole view through the object's type.
		public void actionPerformed(ActionEvent event) {
			updateEchoObject();
		}
	};

	private IEchoObject<ObjectType> echoObject;

	private ObjectType object;

	private DynamicTemplatePart templatePart;

	private AbstractWorkspaceProgram program;
	
	private IPage page;

	/**
	 * Listeners handed to the echo object, kept to hand them to each rebuilt one as well.
	 */
	private List<ActionListener> removeFromPageListeners = new ArrayList<ActionListener>();

	private List<ActionListener> selectionListeners = new ArrayList<ActionListener>();

	/**
	 * 
	 * @param object
	 * @param page
	 * @param program
	 */
	@SuppressWarnings("unchecked")
	public WorkspaceGridPlaceHolder(ObjectType object, IPage page, AbstractWorkspaceProgram program) {
		this.object = object;
		this.program = program;
		this.page = page;
		updateEchoObject();
	}

	/**
	 * Recreates the echo object view and shows its display.
	 */
	private void updateEchoObject() {
		// Old display children are cleared so each rebuild shows exactly one display.
		removeAll();
		/*
		 * remove collapse click listener if echo object is collapsable
		 */
		if (echoObject != null && echoObject instanceof AbstractEchoObject) {
			AbstractEchoObject<?> abstractEchoObject = (AbstractEchoObject<?>) echoObject;
			abstractEchoObject.removeCollapseChangeListener(collapseChangeListener);
		}

		/*
		 * release the replaced echo object
		 */
		if (echoObject != null) {
			program.removeEditModeChangeListener(echoObject);
			echoObject.dispose();
		}

		/*
		 * update core
		 */
		IRicliWisObjectType ricliType = RicliWisObjectTypeRegistration
				.getInstance().getRicliWisObjectType(object);

		// A new view instance is obtained on every rebuild. Once the place holder is shown, init
		// has run already, so the new view is registered for edit mode changes here.
		echoObject = ricliType.getObjectView(object, page, program);
		if (isRegistered()) {
			program.addEditModeChangeListener(echoObject);
		}

		/*
		 * add listener
		 */
		if (echoObject instanceof AbstractEchoObject) {
			AbstractEchoObject<?> abstractEchoObject = (AbstractEchoObject<?>) echoObject;
			this.templatePart = (DynamicTemplatePart) abstractEchoObject
					.getTemplatePart().getTemplatePart();
			if (logger.isDebugEnabled())
				logger.debug("WorkspaceGridPlaceHolder::ctor [part: "
						+ templatePart + "]");

			abstractEchoObject.addCollapseChangeListener(collapseChangeListener);
			for (ActionListener l : removeFromPageListeners) {
				abstractEchoObject.addRemoveFromPageActionListener(l);
			}

			this.add(echoObject.getDisplay());
		}
		if (isSelectionManageable()) {
			for (ActionListener listener : selectionListeners) {
				((SelectionManageable) echoObject).addSelectionListener(listener);
			}
		}
	}

	/**
	 * update template part
	 */
	public void updateTemplatePart() {
		// Re-reads the part by its id from the factory, so a template part must already be set.
		this.templatePart = DynamicTemplateFactory
				.getInstance().getTemplatePart(templatePart.getId());
	}

	/**
	 * 
	 * @return the template part of the echo object
	 */
	public DynamicTemplatePart getTemplatePart() {
		return this.templatePart;
	}

	/**
	 * @return row where the place holder should be insterted
	 */
	public int getRow() {
		return templatePart.getY();
	}

	/**
	 * @return the column where the place holder should be inserted
	 */
	public int getColumn() {
		return templatePart.getX();
	}

	/**
	 * @return the COLSPAN attribute for the place holder.
	 */
	public int getColSpan() {
		// The part's collapse value serves as the grid column span.
		return templatePart.getCollapse();
	}

	/*
	 * (non-Javadoc)
	 * @see nextapp.echo.app.Component#isValidChild(nextapp.echo.app.Component)
	 */
	public boolean isValidChild(Component child) {
		// Only TitledCanvas children pass, through the parent check.
		if (child instanceof TitledCanvas) {
			return super.isValidChild(child);
		}

		if (child instanceof ContextMenu) {
			// A context menu is accepted only if the component it applies to would be.
			return isValidChild(((ContextMenu) child).getApplyTo());
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see nextapp.echo.app.Component#init()
	 */
	public void init() {
		super.init();

		/*
		 * add as client listener
		 */
		program.addEditModeChangeListener(this.echoObject);
	}

	/*
	 * (non-Javadoc)
	 * @see nextapp.echo.app.Component#dispose()
	 */
	public void dispose() {
		super.dispose();

		if (echoObject != null) {
			/*
			 * remove as client listener
			 */
			program.removeEditModeChangeListener(this.echoObject);

			/*
			 * dispose echo objects
			 */
			echoObject.dispose();
		}
	}

	/**
	 * Adds an <code>ActionListener</code> to the placeholder for the case, that the object should
	 * be removed from the page.
	 * 
	 * @param l
	 *           <code>ActionListener</code> for removing the object from its page.
	 */
	public void addRemoveFromPageActionListener(ActionListener l) {
		removeFromPageListeners.add(l);
		// Only AbstractEchoObject views take remove-from-page listeners. For others the listener
		// is silently ignored.
		if (echoObject instanceof AbstractEchoObject) {
			((AbstractEchoObject<?>) echoObject).addRemoveFromPageActionListener(l);
		}
	}

	/**
	 * Removes the <code>ActionListener</code> from the placeholder.
	 * 
	 * @param l
	 *           <code>ActionListener</code> for removing the object from its page.
	 */
	public void removeRemoveFromPageActionListener(ActionListener l) {
		removeFromPageListeners.remove(l);
		if (echoObject instanceof AbstractEchoObject) {
			((AbstractEchoObject<?>) echoObject).removeRemoveFromPageActionListener(l);
		}
	}

	/**
	 * @return whether the echo object is selection manageable
	 */
	public boolean isSelectionManageable() {
		// Selection calls are forwarded only when the view implements SelectionManageable.
		// Otherwise add, remove and deSelect do nothing, while getSelectionSource throws.
		return echoObject instanceof SelectionManageable;
	}

	/*
	 * (non-Javadoc)
	 * @see com.norvatro.ricli.util.selection.SelectionManageable#addSelectionListener(nextapp.echo.app.event.ActionListener)
	 */
	public void addSelectionListener(ActionListener listener) {
		if (!isSelectionManageable()) {
			return;
		}
		selectionListeners.add(listener);
		((SelectionManageable) echoObject).addSelectionListener(listener);
	}

	/*
	 * (non-Javadoc)
	 * @see com.norvatro.ricli.util.selection.SelectionManageable#deSelect()
	 */
	public void deSelect() {
		if (!isSelectionManageable()) {
			return;
		}
		((SelectionManageable) echoObject).deSelect();
	}

	/*
	 * (non-Javadoc)
	 * @see com.norvatro.ricli.util.selection.SelectionManageable#getSelectionSource()
	 */
	public Object getSelectionSource() {
		if (!isSelectionManageable()) {
			throw new IllegalStateException("echo object is not selection manageable");
		}

		return ((SelectionManageable) echoObject).getSelectionSource();
	}

	/*
	 * (non-Javadoc)
	 * @see com.norvatro.ricli.util.selection.SelectionManageable#removeSelectionListener(nextapp.echo.app.event.ActionListener)
	 */
	public void removeSelectionListener(ActionListener listener) {
		if (!isSelectionManageable()) {
			return;
		}
		selectionListeners.remove(listener);
		((SelectionManageable) echoObject).removeSelectionListener(listener);
	}
}
