package com.welnoza.eisenmenus.menu;

import java.util.List;

/** A named page of a tabbed menu, holding its own elements. */
public class MenuTab {

    /** Identifier of this tab. */
    public String id;

    /** The label drawn on the tab button. */
    public String label;

    /** Elements belonging to this tab. */
    public List<MenuElement> elements;
}
