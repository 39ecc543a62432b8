/*
 * Marks request and response models as Serializable and adds no state.
 */
package com.dorratia.hiplayer.user.model;

import java.io.Serializable;

/**
 * <br>功能简述: 请求与返回模型的基类，不声明字段（Gson会把字段一并发送）
 */
public class GsonObject implements Serializable {

	private static final long serialVersionUID = 1L;
}
