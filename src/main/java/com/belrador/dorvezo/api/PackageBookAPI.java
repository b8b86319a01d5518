/*
 * Singleton client for the coupon, VIP-discount and order-contact endpoints, built on the retrofit
 * instance inherited from DorvezoAPI. Each public method takes the Observable from
 * PackageBookService together with the caller's Subscriber and passes them to the inherited
 * makeSubscribe, which subscribes them.
 */
package com.belrador.dorvezo.api;

import com.belrador.dorvezo.entity.BeVIPEntity;
import com.belrador.dorvezo.entity.CashCouponEntity;
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse;
import com.belrador.dorvezo.entity.VipTipsEntity;

import java.util.Map;

import rx.Subscriber;

public class PackageBookAPI extends DorvezoAPI {

	PackageBookService service = null;

	/**
	 * Runs once, on the first getInstance call, and needs retrofit to be set by DorvezoAPI by
	 * then.
	 */
	private PackageBookAPI() {
		service = retrofit.create(PackageBookService.class);
	}

	/**
	 * The holder class is only loaded on first access, so the JVM creates INSTANCE lazily and
	 * exactly once.
	 */
	private static class SingletonHolder{
		private static final PackageBookAPI INSTANCE = new PackageBookAPI();
	}

    /**
     * Gives callers the raw Observables, which bypasses makeSubscribe and its scheduling.
     */
    public PackageBookService getService() {
        return service;
    }

    public static PackageBookAPI getInstance() {
		return SingletonHolder.INSTANCE;
	}

    public void getBecomeVIPTips(Map<String, String> params, Subscriber<VipTipsEntity> subscriber) {
        makeSubscribe(service.getBecomeVIPTips(params), subscriber);
    }

    public void getVIPDiscountDescription(Map<String, String> params, Subscriber<BeVIPEntity> subscriber) {
        makeSubscribe(service.getVIPDiscountDescription(params), subscriber);
    }

    public void getVIPDiscountDescription60(Map<String, String> params, Subscriber<BeVIPEntity> subscriber) {
        makeSubscribe(service.getVIPDiscountDescription60(params), subscriber);
    }

    public void getTheBestCouponInfoForOrder(Map<String, String> params, Subscriber<CashCouponEntity> subscriber) {
        makeSubscribe(service.getTheBestCouponInfoForOrder(params), subscriber);
    }

    public void checkSelectedCashCouponInfoForOrder(Map<String, String> params, Subscriber<CashCouponEntity> subscriber) {
        makeSubscribe(service.checkSelectedCashCouponInfoForOrder(params), subscriber);
    }

    public void submitOutingInfo(Map<String, String> params, Subscriber<SuccessMessageBooleanResponse> subscriber) {
        makeSubscribe(service.submitOutingInfo(params), subscriber);
    }

}
