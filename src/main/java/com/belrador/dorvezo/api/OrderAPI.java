package com.belrador.dorvezo.api;

import com.belrador.dorvezo.entity.AlipayCheckParams;
import com.belrador.dorvezo.entity.CheckOrderBeforePayResult;
import com.belrador.dorvezo.entity.InvoiceEntity;
import com.belrador.dorvezo.entity.OrderEntity;
import com.belrador.dorvezo.entity.OrderInfoEntity;
import com.belrador.dorvezo.entity.OrderRedPacketEntity;
import com.belrador.dorvezo.entity.OrderSubmitResult;
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse;
import com.belrador.dorvezo.entity.SuccessMessageResponseLowerCase;
import com.belrador.dorvezo.utils.SecurityUtil;

import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Each API class makes its service from the inherited retrofit, so all its calls share that
 * client's base URL and settings.
 */
public class OrderAPI extends DorvezoAPI {

	OrderService service = null;

	/**
	 * Private: the only instance comes from getInstance(). retrofit must already be set by
	 * DorvezoAPI when this runs.
	 */
	private OrderAPI() {
		 service = retrofit.create(OrderService.class);
	}

	/**
	 * The holder class is loaded on the first getInstance() call, so the instance is built lazily
	 * and the JVM makes that safe across threads.
	 */
	private static class SingletonHolder{
		private static final OrderAPI INSTANCE = new OrderAPI();
	}

	public static OrderAPI getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 获取订单的优惠券信息
	 * @param params
	 * @param subscriber
	 */
	public void  getRedPacket(Map<String, String> params, Subscriber<OrderRedPacketEntity> subscriber) {
        makeSubscribe(service.getRedPacket(params), subscriber);
    }

	/**
	 * 获取订单、产品套餐信息
	 * @param params
	 * @param subscriber
	 */
    public void getOrder(Map<String, String> params, Subscriber<OrderInfoEntity> subscriber) {
		makeSubscribe(service.getOrder(params),subscriber);
	}

	/**
	 * 提交订单
	 * @param params
	 * @param subscriber
	 */
	public void submitOrder(OrderEntity params, Subscriber<OrderSubmitResult> subscriber) {
		// The order is signed before it is sent. The tag matches the last segment of the
		// order/SubmitOrder40 path in OrderService.
		makeSubscribe(service.submitOrder(SecurityUtil.addSingToModel(params,"SubmitOrder40")),subscriber);
	}

	/**
	 * 取消订单
	 * @param params
	 * @param subscriber
	 */
	public void cancelOrder(Map<String, String> params, Subscriber<SuccessMessageResponseLowerCase> subscriber) {
		makeSubscribe(service.cancelOrder(params), subscriber);
	}

	/**
	 * 下单前得检查
	 * @param params
	 * @param subscriber
	 */
	public void checkOrderBeforePay(Map<String, String> params, Subscriber<CheckOrderBeforePayResult> subscriber) {
		makeSubscribe(service.checkOrderBeforePay(params), subscriber);
	}

	/**
	 * 删除订单
	 * @param params
	 * @param subscriber
	 */
	public void deleteOrder(Map<String, String> params, Subscriber<SuccessMessageResponseLowerCase> subscriber) {
		makeSubscribe(service.deleteOrder(params), subscriber);
	}

	/**
	 * 检查订单安全支付宝
	 * @param params
	 * @param subscriber
	 */
    public void  checkAlipaySecurity(AlipayCheckParams params, Subscriber<String> subscriber) {
        // The endpoint returns a raw ResponseBody, so it goes through makeSubscribeString and the
        // subscriber gets the body as text.
        makeSubscribeString(service.checkAlipaySecurity(params), subscriber);
    }

    /**
     * The raw List holds OrderListItem elements, as declared by OrderService.getOrderList.
     */
    public void getOrderList(Map<String, String> params, Subscriber<List> subscriber){
		makeSubscribeList(service.getOrderList(params),subscriber);
	}

	/**
	 * 添加发票信息
	 * @param params
	 * @param subscriber
	 */
	public void addInvoiceInfo(Map<String, Object> params, Subscriber<SuccessMessageBooleanResponse> subscriber) {
		// Values are Object because the map is sent as a serialized @Body, not as string fields.
		makeSubscribe(service.addInvoiceInfo(params), subscriber);
	}

	/**
	 * 获取发票信息
	 * @param params
	 * @param subscriber
	 */
	public void  getInvoice(Map<String, String> params, Subscriber<InvoiceEntity> subscriber) {
		makeSubscribe(service.getInvoice(params), subscriber);
	}

}
