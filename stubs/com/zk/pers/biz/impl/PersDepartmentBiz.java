/*
 * Stands in for the personnel module's department business class.
 */
package com.zk.pers.biz.impl;

import com.zk.bll.util.BllCommonUtil;
import com.zk.common.biz.BaseBiz;
import com.zk.common.util.ConverterUtil;
import com.zk.common.util.Validator;
import com.zk.pers.entity.PersDepartmentBase;

import java.util.Arrays;

import org.springframework.stereotype.Service;

@Service
public class PersDepartmentBiz extends BaseBiz<PersDepartmentBase> {

    /** The ids of the persons of those departments, "1,2"; type names the asking module. */
    public String getPersonByDept(String deptIds, String type) {
        if (Validator.isNull(deptIds)) {
            return "";
        }
        return ConverterUtil.collConvertStr(find(
            "select e.id from PersPerson e where e.dept.id in (:d) order by e.id", "d",
            Arrays.asList(BllCommonUtil.strToIntegerArray(deptIds))));
    }
}
