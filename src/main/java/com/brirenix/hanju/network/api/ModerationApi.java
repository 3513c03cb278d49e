/*
 * Each call starts its request on the io scheduler and returns at once, keeping no handle to it;
 * callers learn the outcome only as an event on the default EventBus. Delete and ban share post,
 * which stamps the operation type on the result so one subscriber can tell them apart.
 */
package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model.net.bean.SimpleResult;
import com.brirenix.hanju.model.net.bean.TopicOperateResult;
import com.brirenix.hanju.network.ServiceFactory;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * The manage screen's report, delete and ban requests. Each answer is posted on the EventBus: a
 * report as SimpleResult, a delete or ban as TopicOperateResult of its type (a request that fails
 * posts one without a rescode).
 */
public class ModerationApi {

    public static void reportTopic(Integer tid, int reason, int type) {
        ServiceFactory.create(ModerationService.class).reportTopic(tid, reason, type)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> EventBus.getDefault().post(result),
                        throwable -> EventBus.getDefault().post(new SimpleResult()));
    }

    public static void deletePost(int bid, Long pid, int reason, String reasonText) {
        post(ServiceFactory.create(ModerationService.class).deletePost(bid, pid, reason, reasonText),
                TopicOperateResult.OPERATE_DELETE_POST);
    }

    public static void deleteTopic(int bid, Integer tid, int reason, String reasonText) {
        post(ServiceFactory.create(ModerationService.class).deleteTopic(bid, tid, reason, reasonText),
                TopicOperateResult.OPERATE_DELETE_TOPIC);
    }

    public static void banUser(Integer tid, Long pid, Long cid, int uid, int reason, String reasonText, int day) {
        post(ServiceFactory.create(ModerationService.class).banUser(tid, pid, cid, uid, reason, reasonText, day),
                TopicOperateResult.OPERATE_BAN_USER);
    }

    private static void post(Flowable<TopicOperateResult> call, Integer type) {
        call.subscribeOn(Schedulers.io())
                .onErrorReturnItem(new TopicOperateResult())
                .subscribe(result -> {
                    result.setType(type);
                    EventBus.getDefault().post(result);
                });
    }
}
