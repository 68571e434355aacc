package com.welrovo.qfamily.Fragment;

/**
 * Relatives of the "亲情交流" group (MainHomeActivity tab 1).
 */
public class RelativeFragment extends BaseFragment {

    @Override
    protected String getGroupName() {
        return "亲情交流";
    }
}
