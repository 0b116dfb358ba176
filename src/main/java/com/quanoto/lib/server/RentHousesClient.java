package com.quanoto.lib.server;

import android.content.Context;

/**
 * Client for the broker's own published rental houses: delete, list and unlist.
 */
public class RentHousesClient extends UsedHousesClient {

    public RentHousesClient(Context context) {
        super(context, "/rent-houses");
    }
}
