/*
 * Parses the common fields, then swaps each list map for a MessageModel built from its "id",
 * "name" and "add_time" entries.
 */
package com.obbero.factory;

import android.os.Bundle;

import com.obbero.cloudsparetirebusiness.view.model.MessageModel;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginMyInformationFactory {

    /**
     * The list holds MessageModel objects, which MessageCenterActivity saves in FinalDb.
     */
    public static Bundle parseResult(String wsResponse) throws JSONException {
        Bundle bundle = JsonFactory.parse(wsResponse);
        ArrayList maps = bundle.getParcelableArrayList("list");
        if (maps != null) {
            ArrayList<MessageModel> list = new ArrayList<MessageModel>();
            for (Object item : maps) {
                // A key missing from an item leaves that model field null; all other keys are
                // dropped.
                HashMap map = (HashMap) item;
                MessageModel message = new MessageModel();
                message.setId((String) map.get("id"));
                message.setName((String) map.get("name"));
                message.setAdd_time((String) map.get("add_time"));
                list.add(message);
            }
            // Stored under the same "list" key, so callers find MessageModel objects there, not
            // maps.
            bundle.putParcelableArrayList("list", (ArrayList) list);
        }
        return bundle;
    }
}
