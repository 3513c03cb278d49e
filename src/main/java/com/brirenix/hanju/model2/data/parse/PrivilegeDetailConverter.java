/*
 * Copies each privilege of each group, in list order, into a new detail, so the result is as long
 * as all privilege lists together.
 */
package com.brirenix.hanju.model2.data.parse;

import java.util.ArrayList;
import java.util.List;

/**
 * The privileges of all groups in order, one detail page each, titled with their group's title
 * (the tab they show under).
 */
public class PrivilegeDetailConverter {

    public static List<PrivilegeDetailForAdapter> convert(List<SvrPrivilegesBean.Group> groups) {
        List<PrivilegeDetailForAdapter> list = new ArrayList<>();
        // Null input gives an empty list, not null.
        if (groups == null) {
            return list;
        }
        for (SvrPrivilegesBean.Group group : groups) {
            // A group with no privilege list adds nothing: groups A (2 privileges), B (null), C
            // (1) give 3 details.
            if (group.getPrivileges() == null) {
                continue;
            }
            for (SvrPrivilegesBean.Privilege privilege : group.getPrivileges()) {
                PrivilegeDetailForAdapter detail = new PrivilegeDetailForAdapter();
                detail.setBid(privilege.getBid());
                detail.setIcon(privilege.getIcon());
                // Group title above, privilege title as subTitle.
                detail.setTitle(group.getTitle());
                detail.setSubTitle(privilege.getTitle());
                detail.setIntro(privilege.getIntro());
                detail.setLargeImage(privilege.getLargeImage());
                list.add(detail);
            }
        }
        return list;
    }
}
