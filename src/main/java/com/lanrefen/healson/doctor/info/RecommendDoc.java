/*
 * Models a response carrying a list of ReDoc entries, each pairing a DoctorInfo with its
 * ServiceComment list, plus size, offset and total counts. After ObjectRequest's own save runs,
 * save passes the received list and the current user's doctors to DocUtils.dealRecommendDocsTwo,
 * then stores the entries it returns under the id of the cached URL record for this request.
 */
package com.lanrefen.healson.doctor.info;

import android.content.Context;

import com.lanrefen.healson.db.base.BaseDBServer;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.doc.DocServer;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.ObjectRequest;
import com.lanrefen.healson.util.HealLog;

import java.util.List;

/**
 * @类功能说明 推荐的医生
 */
public class RecommendDoc extends ObjectRequest<RecommendDoc> {
    private int size;
    private int offset;
    private int total;
    private List<ReDoc> datas;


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


    public List<ReDoc> getDatas() {
        return datas;
    }

    public void setDatas(List<ReDoc> datas) {
        this.datas = datas;
    }

    /**
     * Needs a non-null ctx; with null it only logs an error, after super.save has already run.
     */
    @Override
    public void save(Context ctx,LoadConfig config) {
        super.save(ctx,config);
        if (ctx==null){
            HealLog.e("参数错误！");
        }else{
            // Finds the cache record keyed by the config's save URL and params; its id links the
            // stored entries to this request.
            UrlCache urlCache= BaseDBServer.getInstance(ctx).queryUrl(config.getSaveUrl(),config.getSaveParams());
            DocServer ds= DocServer.getInstance(ctx);
            // Loads the doctors linked to the user from queryNowUser, for comparison with the
            // received list.
            List<DoctorInfo> myDocs=ds.queryMyDocInfos(UserServer.getInstance(ctx).queryNowUser().getId());
            List<ReDoc> my=DocUtils.dealRecommendDocsTwo(getResults().getDatas(),myDocs);
            ds.insertRedocs(my, urlCache.get_id());
        }
    }

    public class ReDoc {
        private DoctorInfo doctorInfo;
        private List<ServiceComment> serviceComments;

        public DoctorInfo getDoctorInfo() {
            return doctorInfo;
        }

        public void setDoctorInfo(DoctorInfo doctorInfo) {
            this.doctorInfo = doctorInfo;
        }

        public List<ServiceComment> getServiceComments() {
            return serviceComments;
        }

        public void setServiceComments(List<ServiceComment> serviceComments) {
            this.serviceComments = serviceComments;
        }
    }

}
