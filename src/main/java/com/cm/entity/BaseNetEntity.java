package com.cm.entity;

import com.cm.http.entity.Entity;

/**
 * 网络实体的基类
 */
public class BaseNetEntity extends Entity {
}
