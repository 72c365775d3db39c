package com.norvatro.ricli.components.workbase.body;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.WorkplaceSettings;
import com.norvatro.ricli.program.IProgram;
import com.norvatro.ricli.program.ProgramManagerService;
import com.norvatro.ricli.program.ProgramStarter;
import com.norvatro.ricli.util.api.Disposable;
import com.norvatro.services.language.KeywordConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.extras.app.BorderPane;
import nextapp.echo.extras.app.TabPane;
import nextapp.echo.extras.app.event.TabClosingListener;
import nextapp.echo.extras.app.event.TabClosingEvent;
import nextapp.echo.extras.app.event.TabSelectionEvent;
import nextapp.echo.extras.app.event.TabSelectionListener;
import nextapp.echo.extras.app.layout.TabPaneLayoutData;

/**
 * Consists of a {@link TabPane tab pane} which manages the
 * different {@link IProgram programs} of the client.
 * 
 */
public class WorkbaseBody implements ProgramManagerService, Disposable {

    /**
     * Keys are the open programs. A HashMap gives no tab order, so getPrograms and
     * getStartedProgram follow hash order, not tab order.
     */
    private Map<IProgram, ProgramView> programViewMap;

    private BorderPane component;
    private TabPane tabPane;

    private ProgramCloseListener programCloseListener;
    /**
     * Updates the tab caption; ProgramView updates its own title label separately. The event
     * source must be a program added here, or the map lookup yields no view.
     */
    private PropertyChangeListener titleChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if ("title".equals(evt.getPropertyName())) {
                ProgramView view = programViewMap.get(evt.getSource());
                TabPaneLayoutData tpld = (TabPaneLayoutData) view.getLayoutData();
                tpld.setTitle(evt.getNewValue().toString());
                // The layout data is set again after the change so the new title reaches the tab.
                view.setLayoutData(tpld);
            }
        }
    };

    /**
     * Constructor. Initializes all rendering required
     * to run the application.
     */
    public WorkbaseBody() {
        this.programCloseListener = new ProgramCloseListener();
        this.programViewMap = new HashMap<>();
        initComponents();
    }

    /**
     * Create the layout to be used by the client
     */
    private void initComponents() {
        component = new BorderPane();
        component.setStyleName("WorkbaseBodyBorder");
        
        tabPane = createTabPane();
        component.add(tabPane);
    }

    /**
     * Create tab layout from the parent layout.
     * 
     * @return Newly created {@link TabPane tab pane}
     */
    private TabPane createTabPane() {
        TabPane tabPane = new TabPane();
        tabPane.setStyleName("TabPane.program");
        // Tab closing is handled by TabListener.tabClosing, which removes the program through
        // removeProgram.
        tabPane.setTabDefaultCloseOperation(0);

        TabListener tabListener = new TabListener();
        tabPane.addTabClosingListener(tabListener);
        tabPane.addTabSelectionListener(tabListener);

        return tabPane;
    }

    /**
     * @return Main component of this class
     */
    public Component getComponent() {
        return component;
    }

    /**
     * Add a new tab at the position of the index.
     * 
     * @param title Title of the tab
     * @param icon Icon of the tab
     * @param closeable True if this tab can be closed false otherwise
     * @param program Program view matching to this tab
     * @param index Position to insert the tab
     * @return Layout data for this tab
     */
    private TabPaneLayoutData addTab(String title, ImageReference icon, boolean closeable, ProgramView program, int index) {
        TabPaneLayoutData layout = new TabPaneLayoutData();
        layout.setCloseEnabled(closeable);
        layout.setTitle(title);
        layout.setIcon(icon);
        
        program.setLayoutData(layout);
        
        // Callers pass -1, which appends the tab at the end.
        tabPane.add(program, index);
        
        return layout;
    }
    
    @Override
    public void addProgram(ProgramStarter programStarter) {
        addProgram(programStarter, true);
    }
    
    @Override
    public void addProgram(ProgramStarter programStarter, boolean activate) {
        // For a program that is already open: ask when askTabReuse is set, otherwise reuse the tab
        // when reuseTabs is set, otherwise fall through and open another tab. In the ask and reuse
        // branches the activate flag is ignored.
        IProgram program = getStartedProgram(programStarter);
        if(program != null) {
            // program is already there
            WorkplaceSettings wpSettings = RicliApp.getInstance().getWorkplaceSettings();
            if(wpSettings.isAskTabReuse()) {
                // ask if a new tab shall be opened
                AddProgramConfirmationMessage message = new AddProgramConfirmationMessage(programStarter, program);
                message.setText(KeywordConstants.PROGRAM_START_AGAIN.getLocalized(program.getTitle()));
                // The dialog does not block; the decision is carried out later in
                // AddProgramConfirmationMessage.yes() or no().
                message.invoke();
                return;
            } else if(wpSettings.isReuseTabs()) {
                // reuse existing tab
                setActive(program);
                programStarter.openExistingProgram(program);
                return;
            }
        }
        // add new program
        addProgramInternal(programStarter.getProgram(), activate);
    }

    public void addProgramWithoutCheck(IProgram program) {
        addProgramWithoutCheck(program, true);
    }
    
    public void addProgramWithoutCheck(IProgram program, boolean activate) {
        addProgramInternal(program, activate);
    }

    private void addProgramInternal(IProgram program, boolean activate) {
        ProgramView component = new ProgramView(program);
        component.addCloseListener(programCloseListener);
        // The view must be in the map before setActive, which looks it up there.
        programViewMap.put(program, component);
        
        addTab(program.getTitle(), program.getIcon(), program.isClosable(), component, -1);

        if(activate) {
            setActive(program);
        }
        // Registered after the tab exists, so a title change always finds the tab's layout data.
        program.addPropertyChangeListener(titleChangeListener);
    }

    @Override
    public IProgram getStartedProgram(ProgramStarter programStarter) {
        for(IProgram program : getPrograms()) {
            if(programStarter.isSameProgram(program)) {
                return program;
            }
        }
        
        return null;
    }

    public List<IProgram> getPrograms() {
        // A copy, so callers may remove programs while iterating over the result.
        return new ArrayList<>(programViewMap.keySet());
    }

    @Override
    public void removeProgram(ProgramStarter programStarter) {
        IProgram startedProgram = getStartedProgram(programStarter);
        if (startedProgram != null) {
            removeProgram(startedProgram);
        }
    }

    @Override
    public void removeProgram(IProgram program) {
        ProgramView view = programViewMap.remove(program);
        if (view != null) {
            view.removeCloseListener(programCloseListener);
            program.removePropertyChangeListener(titleChangeListener);

            int tabIndex = tabPane.indexOf(view);
            
            // focus another tab
            int visibleComponentCount = tabPane.getVisibleComponentCount();
            if(visibleComponentCount > 1) {
                int newTabIndex;
                if(tabIndex == -1) {
                    newTabIndex = 0;
                } else {
                    newTabIndex = visibleComponentCount - 2;
                }
                
                // The index counts the tabs left once this one is removed; until then a tab after
                // this one is still one place further on.
                ProgramView newView = (ProgramView) tabPane.getVisibleComponent(
                        tabIndex == -1 || newTabIndex < tabIndex ? newTabIndex : newTabIndex + 1);
                newView.onActivate();
                tabPane.setActiveTabIndex(newTabIndex);
            }
            tabPane.remove(view);
        }
        // Runs even when the program was not in the map.
        program.dispose();
    }
    
    @Override
    public void setActive(IProgram program) {
        ProgramView view = programViewMap.get(program);
        // The program must have been added first; otherwise the view is null here.
        view.onActivate();
        int index = tabPane.visibleIndexOf(view);
        tabPane.setActiveTabIndex(index);
    }
    
    @Override
    public void dispose() {
        // Disposes every program and empties the map; the tabs themselves stay in the tab pane.
        for(IProgram program : programViewMap.keySet()) {
            program.dispose();
        }
        programViewMap.clear();
    }
    
    /**
     * Handler for close events on program views.
     * Removes the program at the end of an close event.
     */
    private final class ProgramCloseListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The source is always the ProgramView, because ProgramView.fireClose uses itself as
            // the event source.
            removeProgram(ProgramView.class.cast(e.getSource()).getProgram());
        }
    }

    /**
     * Handler for tab events.
     * Closes programs and activates them.
     */
    private final class TabListener implements TabSelectionListener, TabClosingListener {

        @Override
        public void tabSelected(TabSelectionEvent e) {
            ProgramView view = (ProgramView) tabPane.getVisibleComponent(e.getTabIndex());
            view.onActivate();
        }

        @Override
        public void tabClosing(TabClosingEvent e) {
            // Closing a tab takes the same removal path as the view's close button.
            ProgramView view = (ProgramView) tabPane.getVisibleComponent(e.getTabIndex());
            removeProgram(view.getProgram());
        }
    }

}
