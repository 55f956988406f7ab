/*
 * Gives access to a material list widget held by an implementing screen.
 */
package mireza.projection;

import fi.dy.masa.litematica.gui.widgets.WidgetListMaterialList;

public interface MaterialAvailabilityScreen {
    WidgetListMaterialList mireza$materialBrowser();
}
