/*
 * Callback through which a model hands a finished request's result to its listeners.
 */
package cn.belvazo.www.fww.Manager;

/**
 * 网络请求的业务响应：url 为模型报告的请求地址，object 为返回内容
 */
public interface BusinessResponse {
    void OnMessageResponse(String url, Object object);
}
