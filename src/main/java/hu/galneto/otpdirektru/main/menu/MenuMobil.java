/*
 * Builds and shows the mobile navigation menu as an expandable list. It uses either
 * StartupActivity.menu or StartupActivity.operationsmenu, depending on a flag that
 * setOperationsMenu must set before showSubScreen runs. showSubScreen sets the label and click
 * handler of the accounts button, fills the group and child data through createMenu, builds a
 * layout animation, and binds both to the list through SimpleExpandableListAdapterWithEmptyGroups.
 * Group and child clicks are passed on as positions to BaseActivityMobil.showMenuPage. myMenu,
 * menuGroupData and menuChildData share indices, so group position i means myMenu.get(i) and
 * menuChildData.get(i).
 */
package hu.galneto.otpdirektru.main.menu;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.customGUI.HelveticaButton;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Page showing the mobile menu as an expandable list.
 */
public class MenuMobil extends BasePage {

     /**
      * Stays null until showSubScreen looks it up, which is why openMenu checks for null.
      */
     private ExpandableListView menuListView;

    private SimpleExpandableListAdapterWithEmptyGroups listAdapter;

    /**
     * Holds one map per top-level item under the key "group", in the same order as myMenu.
     */
    private List<Map<String, Object>> menuGroupData;

    /**
     * Holds one child list per group, even for groups with no submenus, so child lookups by group
     * position stay aligned.
     */
    private List<List<Map<String, Object>>> menuChildData;

    private List<Menu> myMenu;

    private LayoutAnimationController animationController;

    /**
     * Selects the menu source in createMenu and makes child clicks open group 1.
     */
    private boolean isOperationsMenu = false;
    
    private BaseActivityMobil activityMobil;

    /**
     * Constructor.
     * 
     */
    public MenuMobil(BaseActivityMobil activityMobil) {
        super();
        this.activityMobil = activityMobil;
    }



    /**
     * Expands the given group index, and does nothing if showSubScreen has not yet found the list.
     */
    public void openMenu(int menuRow) {
        if (menuListView != null) {
            menuListView.expandGroup(menuRow);
        }
    }

    public void setOperationsMenu(boolean isOperationsMenu) {
        this.isOperationsMenu = isOperationsMenu;
    }

    @Override
    protected void showSubScreen() {
        // The accounts title is written first. For the operations menu the transfers label then
        // overwrites it on the same button.
        GUIUtil.setLabelTextFromMessage(getActivity(), R.id.menu_accounts_list, "mobilalkalmazas.ui.accounts.main.title");
        if (isOperationsMenu) {
            GUIUtil.setLabelTextFromMessage(getActivity(), R.id.menu_accounts_list, "mobilalkalmazas.ui.menu.transfers");
        }
    	// Initialize layout
        HelveticaButton btn = (HelveticaButton) getActivity().findViewById(R.id.menu_accounts_list);
        if (btn == null) {
          System.exit(0);
        }
              
        btn.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
                // Each click creates a new AccountsOverview page instead of reusing an earlier
                // one.
                BasePage page = new AccountsOverview();
                GUIUtil.showSubView(getActivity(), page);
    		}
    	});

        // Create data
        createMenu();
        // createMenu must run before the adapter is built, because the adapter takes menuGroupData
        // and menuChildData as they are at that moment.
        createAnimation();

        // Adapting data to an expandable list
        listAdapter = new SimpleExpandableListAdapterWithEmptyGroups(getActivity(), menuGroupData,
                R.layout.menu_group_row, new String[] { "group" }, new int[] { R.id.menu_group_name }, menuChildData,
                R.layout.menu_child_row, new String[] { "child" }, new int[] { R.id.menu_child_name });

        // Create expandable list
        menuListView = (ExpandableListView) getActivity().findViewById(R.id.menu_list);
        menuListView.setAdapter(listAdapter);
        menuListView.setLayoutAnimation(animationController);

        // Add listener of group click
        menuListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            			// Groups without submenus open their page directly
            			if ((myMenu.get(groupPosition).getSubMenus() == null)
                                || (myMenu.get(groupPosition).getSubMenus().size() == 0)) {
                                    // A group whose submenu list is null or empty opens its page
                                    // directly, with child index 0.
                                    activityMobil.showMenuPage(groupPosition, 0, true);
            			}
            			// Returning false lets the list do its default expand or collapse after
            			// the page is opened.
            			return false;
            }
        });

        // Add listener of child click
        menuListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Show page of screen
	        		if (isOperationsMenu == true)
	        		{
	        			// Only the local parameter is overwritten, so every operations child opens
	        			// under group 1, whatever group was clicked.
	        			groupPosition = 1; // operations menu children always open in group 1
	        		}
            		
                activityMobil.showMenuPage(groupPosition, childPosition, true);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * Method to create menu from configuration data.
     * 
     */
    private void createMenu() {
        try {
            menuGroupData = new ArrayList<Map<String, Object>>();
            menuChildData = new ArrayList<List<Map<String, Object>>>();
            int rownr = -1;

            // The field now points at the same static list, so group positions in the click
            // listeners index the same list that StartupActivity holds.
            myMenu = StartupActivity.menu;
            if (isOperationsMenu == true) {
                myMenu = StartupActivity.operationsmenu;
            }
            for (Menu menu : myMenu) {
                rownr++;
                Map<String, Object> map;
                // Adapt the group of the menu item
                Map<String, Object> m1 = new LinkedHashMap<String, Object>();
                m1.put("group", GUIUtil.getValue(menu.getTextid(), menu.getId()));
                menuGroupData.add(m1);

                List<Map<String, Object>> menuChildList = new ArrayList<Map<String, Object>>();
                // The child list is added before it is filled, so a group without submenus still
                // gets an empty entry and later indices do not shift.
                menuChildData.add(menuChildList);
                // A null submenu list and an empty one are treated the same way and both leave the
                // child list empty.
                if ((menu.getSubMenus() != null) && (menu.getSubMenus().size() != 0)) {
                    for (Menu child : menu.getSubMenus()) {
                        // Adapt the children of the menu item
                        map = new HashMap<String, Object>();
                        map.put("child", GUIUtil.getValue(child.getTextid(), child.getId()));
                        menuChildList.add(map);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while the data is built prints its stack trace and then ends the whole
            // process.
            e.printStackTrace();
            System.exit(0);
        }

    }

    /**
     * Method to create the layout animation of the menu list.
     * 
     */
    private void createAnimation() {
        // Passing true makes the alpha and translate animations share one interpolator.
        AnimationSet set = new AnimationSet(true);

        // Each row fades from 0.2 to 0.8 opacity over 5 ms.
        Animation animation = new AlphaAnimation(0.2f, 0.8f);
        animation.setDuration(5);
        set.addAnimation(animation);

        // Each row starts one of its own heights above its final place (Y offset -1.0 relative to
        // itself) and slides down to 0.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(5);
        set.addAnimation(animation);

        // With a delay of 0.1, each row starts 10% of the 5 ms duration (0.5 ms) after the row
        // before it.
        animationController = new LayoutAnimationController(set, 0.1f);
    }

    @Override
    public int getResourceId() {
        return R.layout.menu_screen;
    }

    /**
     * Nothing is saved, because showSubScreen rebuilds the menu from the static data.
     */
    @Override
    public void onSaveState(Bundle outState) {
    }

    @Override
    public void onRestoreState(Bundle savedState) {
    }

    @Override
    public void onAccountChange(Account account) {
    }

}
