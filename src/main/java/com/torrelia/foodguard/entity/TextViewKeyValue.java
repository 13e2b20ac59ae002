/*
 * A product parameter; it adds nothing to KeyValueEntity but its own type.
 */
package com.torrelia.foodguard.entity;

/**
 * 商品参数：与KeyValueEntity相同的键值对
 */
public class TextViewKeyValue extends KeyValueEntity {

	private static final long serialVersionUID = 5503214410861373945L;

}
