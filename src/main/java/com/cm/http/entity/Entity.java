package com.cm.http.entity;

/**
 * 所有实体的基类
 */
public class Entity {
}
