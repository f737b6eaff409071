/*
 * Holds one page of medical records from the server (size, offset, total and the record list)
 * together with the hooks that store it locally. save and add each run the ObjectRequest base
 * behaviour first, then look up the URL cache entry for the config's save URL and params and
 * insert the page's records under it through MdcCacheServer. save passes true to insert and add
 * passes false. Both take the records from getResults(), not from this object's own datas field.
 */
package com.lanrefen.healson.archive.record;

import android.content.Context;

import com.lanrefen.healson.db.base.BaseDBServer;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.record.show.MdcCacheServer;
import com.lanrefen.healson.db.record.show.MdcRecdCache;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.ObjectRequest;

import java.util.List;

/**
 * 分页加载所需的实体bean
 */
public class MdcRecdByPage extends ObjectRequest<MdcRecdByPage> {

    private int size;
    private int offset;
    private int total;
    private List<MdcRecdCache> datas;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<MdcRecdCache> getDatas() {
        return datas;
    }

    public void setDatas(List<MdcRecdCache> datas) {
        this.datas = datas;
    }

    @Override
    public void save(Context ctx, LoadConfig config) {
        super.save(ctx, config);
        // A null context skips only the local insert; the base call above still runs.
        if (ctx != null) {
            UrlCache urlCache = BaseDBServer.getInstance(ctx).queryUrl(config.getSaveUrl(), config.getSaveParams());
            MdcCacheServer server = MdcCacheServer.getInstance(ctx);
            // The insert runs even when no cache entry is found, whereas add skips it in that
            // case.
            server.insert(this.getResults().getDatas(), urlCache, true);
        }
    }

    @Override
    public void add(Context ctx, LoadConfig config) {
        super.add(ctx, config);
        if (ctx != null) {
            UrlCache urlCache = BaseDBServer.getInstance(ctx).queryUrl(config.getSaveUrl(), config.getSaveParams());
            // Appending records needs an existing cache entry to attach them to.
            if (urlCache != null) {
                MdcCacheServer server = MdcCacheServer.getInstance(ctx);
                server.insert(this.getResults().getDatas(), urlCache, false);
            }
        }
    }

}
