package com.brirenix.hanju.module.net.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * Asks the server for an upload token (GET url); the answer is handed over as its JSON text.
 */
public class GetTokenRequest extends StringRequest {

    public GetTokenRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The response body goes to listener as an unparsed string, and failures go to
        // errorListener.
        super(Request.Method.GET, url, listener, errorListener);
    }
}
