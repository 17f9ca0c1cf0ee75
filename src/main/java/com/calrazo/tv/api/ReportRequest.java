package com.calrazo.tv.api;

import com.calrazo.tv.command.HttpRequest;

/**
 * 数据上报请求，由 ApiClient.report 构建：值为 null 的参数不发送
 */
class ReportRequest extends HttpRequest {

    ReportRequest(ApiClient client) {
    }

    @Override
    public void addParam(String key, String value) {
        if (value != null) {
            super.addParam(key, value);
        }
    }
}
