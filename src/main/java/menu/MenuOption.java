package menu;

import me.kareluo.ui.OptionMenu;

/**
 * One entry of a seat popup menu: the action's view id and the string resource of its title.
 */
public final class MenuOption extends OptionMenu {
    public MenuOption(int id, int titleRes) {
        super(id, titleRes);
    }
}
