/*
 * Builds TemplateData records from a response's "items" array: each template gets its id, title
 * and a list of pickup items read from its own nested "items" array by parseLocationItems. The raw
 * response is kept in rawServerObject so callers can reach fields not copied out. The templates
 * list is created once and appended to on each parse, while each template's pickup list is cleared
 * before it is filled.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.model.dbModel.QuestPickupItemData;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplateAllParser implements BaseParser {

    public final ArrayList<TemplateData> templates;
    public ServerObject rawServerObject;

    public TemplateAllParser() {
        this.templates = new ArrayList<>();
    }

    @Override
    public void parse(ServerObject serverObject) {
        // Stored before anything else is read, so it is set even when the response holds no items.
        rawServerObject = serverObject;
        ServerObject items = serverObject.optServerObject("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                final ServerObject item = DataUtils.getAtId(items, i);
                if (item != null) {
                    TemplateData templateData = new TemplateData();
                    templateData.id = item.optString("id");
                    templateData.title = item.optString("title");
                    parseLocationItems(item, templateData.questPickupData);
                    templates.add(templateData);
                }
            }
        }
    }

    /**
     * Clears the given list, then refills it from serverObject's "items" array, keeping only items
     * whose location has a coordinates array. An item with no location or no coordinates is left
     * out, as is one whose coordinates fail to convert below.
     */
    public static void parseLocationItems(final ServerObject serverObject, final List<QuestPickupItemData> questRolesData) {

        final ServerObject items = serverObject.optServerObject("items");

        questRolesData.clear();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                final ServerObject item = items.optServerObject(i);
                if (item != null) {

                    QuestPickupItemData questItem = new QuestPickupItemData();
                    questItem.setId(item.optString("item_id"));
                    questItem.setDescription(item.optString("description"));
                    questItem.setPhoto(item.optString("photo"));

                    final ServerObject location = item.optServerObject("location");
                    if (location != null) {
                        final ServerObject coordinates = location.optServerObject("coordinates");
                        if (coordinates != null) {
                            try {
                                // Index 0 is taken as latitude and index 1 as longitude; a value
                                // that is not a Double makes the cast throw.
                                float lat = (float) ((double) coordinates.opt(0));
                                float lon = (float) ((double) coordinates.opt(1));
                                questItem.setLat(lat);
                                questItem.setLon(lon);
                                questRolesData.add(questItem);
                            } catch (Exception e) {
                                // items without valid coordinates are skipped
                            }
                        }
                    }


                }
            }
        }
    }

    public static class TemplateData {
        public String id;
        public String title;
        public final List<QuestPickupItemData> questPickupData = new ArrayList<>();

    }
}
