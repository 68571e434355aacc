package com.welrovo.qfamily.Fragment;

/**
 * Relatives of the "我的超市" group (MainHomeActivity tab 4).
 */
public class MarketFragment extends BaseFragment {

    @Override
    protected String getGroupName() {
        return "我的超市";
    }
}
