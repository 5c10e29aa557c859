/*
 * Shows a small three-button panel that applies a stress type (StressLine, StressLineWave or
 * Stress) to text and saves it. initUI inflates the panel, resolves its button ids by name and
 * wires them, then leaves it visible but far off screen. followSelectionCoordinate then moves it
 * just above a point. setBookStress must be called before any button is pressed, because
 * handleStress reads bookStress. A click applies the type, stores the stress, hides the popup,
 * ends the selection and repaints.
 */
package com.misaza.reader.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.base.service.android.AndroidAppService;
import com.misaza.reader.sdk.Stress;

public class SelectionContinuePopup extends PopupPanel {

    public static final String ID = "SelectionContinuePopup";

    private AndroidAppService androidAppService;

    /**
     * Resource ids resolved by name in initUI; onClick compares the clicked view's id against
     * them.
     */
    private int selection_panel_lineId, selection_panel_line_wave_Id, selection_panel_stressId;

    /**
     * Either the selection's own stress object or an existing one; handleStress treats the two
     * cases differently.
     */
    private Stress bookStress;

    public SelectionContinuePopup(ReaderPopupService popupService) {
        super(ID, popupService);
    }

    @Override
    public void initUI(RelativeLayout layout) {
        androidAppService = new AndroidAppService(activity);
        int selection_panelLayout = androidAppService.getLayoutResource("hy_selection_panel_continue");
        LayoutInflater inflater = activity.getLayoutInflater();
        inflater.inflate(selection_panelLayout, layout);
        int selection_text_panelId = androidAppService.getIdResource("selection_text_panel_continue");
        windowView = layout.findViewById(selection_text_panelId);

        selection_panel_lineId = androidAppService.getIdResource("selection_panel_line");
        selection_panel_line_wave_Id = androidAppService.getIdResource("selection_panel_line_wave");
        selection_panel_stressId = androidAppService.getIdResource("selection_panel_Stress");

        setupButton(selection_panel_lineId, windowView);
        setupButton(selection_panel_line_wave_Id, windowView);
        setupButton(selection_panel_stressId, windowView);

        // Parks the panel far outside the layout, so showing it now keeps it out of sight until
        // followSelectionCoordinate moves it.
        setPosition(-100000, -100000);
        show();
    }

    @Override
    public void updateTheme() {

    }

    public void followSelectionCoordinate(int x, int y) {
        if (windowView != null) {
            int panelHeight = windowView.getHeight();
            int panelWidth = windowView.getWidth();
            int panelX = x;
            // Puts the panel's bottom edge 5 px above y; e.g. y = 400 with a 60 px tall panel
            // gives panelY = 335. A view not yet measured reports height 0.
            int panelY = y - panelHeight - 5;
            setPosition(panelX, panelY);
            relativeLayout.bringChildToFront(windowView);
        }
    }

    @Override
    public void show() {
        windowView.setVisibility(View.VISIBLE);
        relativeLayout.bringChildToFront(windowView);
    }

    public void setBookStress(Stress bookStress) {
        this.bookStress = bookStress;
    }

    @Override
    public void hide() {
        windowView.setVisibility(View.INVISIBLE);
        setPosition(-10000, -10000);
    }

    private void handleStress(Stress.StressType stressType) {
        Stress userStress = bookStress;
        //若bookStress是当前选区的Stress，需通过makeBookStressFromSelection新建对象并加入当前页
        if (bookStress == readerDynamicSDK.getSelectionBookStress()) {
            userStress = readerDynamicSDK.
                    makeBookStressFromSelection(stressType);
            readerDynamicSDK.addCurrentPageAndMemory(userStress);
        }
        // A freshly made stress gets its type here, while an existing one has its type replaced
        // before being saved again.
        userStress.setStressType(stressType);
        readerDynamicSDK.saveStressToLocalDB(userStress);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == selection_panel_lineId) {
            handleStress(Stress.StressType.StressLine);
        } else if (id == selection_panel_line_wave_Id) {
            handleStress(Stress.StressType.StressLineWave);
        } else if (id == selection_panel_stressId) {
            handleStress(Stress.StressType.Stress);
        }
        // Runs after every click, even one whose id matches none of the three buttons.
        readerPopupService.hideCurrentPopup();
        readerDynamicSDK.stopSelection();
        readerDynamicSDK.repaint();
    }
}
