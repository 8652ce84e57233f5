/*
 * Pairs a tile list with the set type TileUtils gave it. The factory keeps the caller's list
 * object itself, so later changes to that list show through getTileList.
 */
package net.renroria.mobile.canakokey.core.model;

import java.util.List;

import net.renroria.mobile.canakokey.core.util.TileUtils;

public class SetModel {
    private TileUtils.SetType setType;
    private List<TileModel> tileList;

    private SetModel() {
    }

    public static SetModel createSetModel(List<TileModel> tileList, TileUtils.SetType setType) {
        SetModel setModel = new SetModel();
        setModel.setType = setType;
        setModel.tileList = tileList;
        return setModel;
    }

    public List<TileModel> getTileList() {
        return tileList;
    }

}
