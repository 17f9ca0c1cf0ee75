/*
 * An HttpRequest subtype created from an ApiClient; it adds no fields or behaviour of its own.
 */
package com.calrazo.tv.api;

import com.calrazo.tv.command.HttpRequest;

/**
 * 数据上报请求，由 ApiClient.report 构建
 */
class ReportRequest extends HttpRequest {

    ReportRequest(ApiClient client) {
    }
}
