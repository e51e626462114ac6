package com.zalvalor.lyricalvideomaker;

import android.util.SparseIntArray;

import androidx.databinding.c_2;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends c_2 {
    static {
        // The list is sized for the single library mapper added below and nothing else.
        new SparseIntArray(0);
    }

    @Override
    public List<c_2> a() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }
}
