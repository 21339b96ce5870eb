package com.moor.imkf.model.parser;

import com.moor.imkf.model.entity.CardInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for 7moor's HttpParser: reads a card message's JSON. Missing or malformed JSON gives an
 * empty card.
 */
public class HttpParser {

    public static CardInfo getCardInfo(String json, int type) {
        CardInfo info = new CardInfo();
        if (json == null) {
            return info;
        }
        try {
            JSONObject o = new JSONObject(json);
            info.icon = o.optString("icon");
            info.name = o.optString("name");
            info.title = o.optString("title");
            info.concent = o.optString("concent");
            info.url = o.optString("url");
        } catch (JSONException ignored) {
        }
        return info;
    }
}
