package com.dravilia.model.bean;

/**
 * A store near a building. Same properties as StoreBean.Store (store_name, logopic, longitude,
 * latitude), so it is one.
 */
public class BuildingStoreBean extends StoreBean.Store {
}
