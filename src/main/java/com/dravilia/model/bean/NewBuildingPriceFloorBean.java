/*
 * Holds a list of RoomTypeBean entries and a nested list of Price4Bean groups. Both start empty,
 * so the getters return null only after a setter is given null; hasPic always reports false.
 */
package com.dravilia.model.bean;

import java.util.ArrayList;
import java.util.List;

public class NewBuildingPriceFloorBean extends BaseBean {

    private List<RoomTypeBean> roomTypeBeans = new ArrayList<RoomTypeBean>();
    private List<List<Price4Bean>> lists = new ArrayList<List<Price4Bean>>();

    public List<RoomTypeBean> getRoomTypeBeans() {
        return roomTypeBeans;
    }

    public void setRoomTypeBeans(List<RoomTypeBean> roomTypeBeans) {
        this.roomTypeBeans = roomTypeBeans;
    }

    public List<List<Price4Bean>> getLists() {
        return lists;
    }

    public void setLists(List<List<Price4Bean>> lists) {
        this.lists = lists;
    }

    @Override
    public boolean hasPic() {
        return false;
    }
}
