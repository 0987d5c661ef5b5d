package com.valtania.app.bean;

import java.util.List;

/**
 * 用户基础信息 (user/base_info): list holds lists of entries.
 */
public class MineInfoBean {
    private List<List<ListBean>> list;

    public List<List<ListBean>> getList() { return list; }

    public static class ListBean {
    }
}
