package com.brirenix.hanju.network;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model.bean.SrvConfigVersionBean;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads the answer beans (@ServerData) as Gson does, then hands the values read to the setters
 * that act on them, which Gson, writing fields, skips: the host (domain), the A/B group (ab415)
 * and the config version (confVer).
 */
class ServerDataAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (!BaseServerBean.class.isAssignableFrom(type.getRawType())
                && !SrvConfigVersionBean.class.isAssignableFrom(type.getRawType())) {
            // Returning null makes Gson ask the next factory, so every other type keeps its
            // default adapter.
            return null;
        }
        // The delegate is the adapter Gson would use without this factory; getDelegateAdapter
        // skips this one, so reading never recurses into itself.
        TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // A JSON null gives a null value; instanceof is then false for both, and null is
                // returned as is.
                T value = delegate.read(in);
                if (value instanceof BaseServerBean) {
                    BaseServerBean bean = (BaseServerBean) value;
                    bean.setDomain(bean.getDomain());
                    bean.setAb415(bean.getAb415());
                } else if (value instanceof SrvConfigVersionBean) {
                    ((SrvConfigVersionBean) value).setConfVer(((SrvConfigVersionBean) value).getConfVer());
                }
                return value;
            }
        };
    }
}
