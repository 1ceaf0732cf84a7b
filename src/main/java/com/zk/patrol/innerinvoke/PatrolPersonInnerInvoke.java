/*
 * Connects the personnel module to patrol by mirroring person edits, deletions and imports into
 * patrol person records. The personnel side calls operaPersonInfo with a method name, and that
 * call is routed to the matching handler here. Every handler takes its input from a parameter map.
 * Deletion is refused while a person is still on a patrol route. Imports create a patrol person
 * whose id equals the personnel person's id.
 */
package com.zk.patrol.innerinvoke;

import com.zk.base.util.BaseStringUtil;
import com.zk.bll.util.BllCommonUtil;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.Validator;
import com.zk.patrol.biz.IPatrolAlarmCardBiz;
import com.zk.patrol.biz.IPatrolGroupBiz;
import com.zk.patrol.biz.IPatrolPersonBiz;
import com.zk.patrol.biz.IPatrolRouteBiz;
import com.zk.patrol.entity.PatrolPerson;
import com.zk.patrol.entity.PatrolRoute;
import com.zk.patrol.util.PatrolConstUtil;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;
import com.zk.pers.innerinvoke.PersPersonInnerInvokeAbstract;
import com.zk.pers.util.PersPersonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 巡更管理对人事系统接口进行实现
 *
 */
@Component
public class PatrolPersonInnerInvoke extends PersPersonInnerInvokeAbstract{
    
    private static final Logger logger = Logger.getLogger(PatrolPersonInnerInvoke.class);
    
    @Autowired
    private IPatrolGroupBiz patrolGroupBiz;
    
    @Autowired
    private IPatrolAlarmCardBiz patrolAlarmCardBiz;
    
    @Autowired
    private IPatrolPersonBiz patrolPersonBiz;
    
    @Autowired
    private IPersPersonBiz persPersonBiz;
    
    @Autowired
    private IPatrolRouteBiz patrolRouteBiz;
    
    /**
     * Finds the person id in one of two ways. It takes the map's "id" when that key exists and the
     * person's pin passes PersPersonUtil.isPersonPin. Otherwise it looks the person up by the
     * map's "pin". If neither applies, personId stays an empty string and is still passed to
     * patrolPersonBiz.edit.
     */
    @Override
    public void edit(PersPerson person,Map<String,Object> map){
    	 String personId = "";
    	 if(map.containsKey("id")&&PersPersonUtil.isPersonPin(person.getPin())){
    		 personId = map.get("id").toString();
    	 }else if(map.containsKey("pin")){
    		 PersPerson p = persPersonBiz.findUniqueByProperty("pin", map.get("pin"));
			 personId =p.getId().toString();
    	 }
        patrolPersonBiz.edit(map,personId);
    }
    
    @Override
    public void delFakeById(Map<String,Object> map){
        
    }
    
    /**
     * Every person is checked before anything is removed, so a single person who is still on a
     * route throws and aborts the whole batch. Example: ids "3,5" where only 5 has a route throws,
     * and 3 is not deleted either.
     */
    @Override
    public void delRealById(Map<String,Object> map){
        String ids = (String) map.get("ids");
        if(Validator.isNotNull(ids)){
            List<PersPerson> personList = persPersonBiz.findIn("id", BllCommonUtil.strToIntegerArray(ids));
            List<PatrolPerson> patrolPersonList = new ArrayList<PatrolPerson>();
            for (PersPerson person : personList) {
                PatrolPerson patrolPerson = patrolPersonBiz.findUniqueBy("person.id", person.getId());
                if(Validator.isNotNull(patrolPerson)){
                    // A non-empty route set means the person is still assigned. The message
                    // carries an i18n placeholder key rather than literal text.
                    Set<PatrolRoute> patrolRoutes = patrolRouteBiz.getRouteListByPerson(PatrolConstUtil.ROUTE_PERSONNEL, patrolPerson);
                    if (patrolRoutes.size() != 0) {
                        throw new ZKBusinessException("500",
                            "${patrol_person_delPersonFail}");
                    }
                    patrolPersonList.add(patrolPerson);
                    
                }
            }
            // Clears group membership first, then deletes the patrol person rows by the same
            // comma-separated ids.
            patrolGroupBiz.deletePersonFromGroup(ids);
            patrolPersonBiz.deleteByIds(BaseStringUtil.stringToList(ids));
            
        }
    }
    
    @Override
    public  void updateToRecoverNormal(Map<String,Object> map){
        
    }
    
    @Override
    public void doDimissionById(Map<String,Object> map){
        
    }
    
    @Override
    public void saveImportPerson(Map<String, Object> map){
        try {
            // Import runs only when curSystem is missing or is anything other than "patrol".
            if(Validator.isNull(map.get("curSystem"))||!"patrol".equals(map.get("curSystem").toString())){
                String idsStr = map.get("ids").toString();
                if(Validator.isNotNull(idsStr)){
                    String[] ids= idsStr.split(",");
                    List<Integer> personIdList = new ArrayList<Integer>();
                    for(String id:ids){
                        // For example, "3,5" becomes [3, 5]. A non-numeric id throws
                        // NumberFormatException, which the catch below logs and wraps.
                        personIdList.add(Integer.parseInt(id)); 
                    }
                    if (personIdList.size() > 0) { // 如果有选中的人
                        List<PatrolPerson> patrolPersonList = new ArrayList<PatrolPerson>();
                        for (Integer pId : personIdList) {
                            PatrolPerson patrolPerson = new PatrolPerson();
                            // The patrol person's id is set to the personnel person's id, so both
                            // records share one key.
                            patrolPerson.setId(pId);
                            patrolPerson.setPerson(new PersPerson(pId));
                            patrolPersonList.add(patrolPerson);
                        }
                        patrolPersonBiz.save(patrolPersonList);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Exception:", e);
            // Any failure is logged and rethrown unchecked, so the caller sees the import fail.
            throw new RuntimeException(e);
        }
    }
    /**
     * Dispatches by name through PersPersonUtil.invokeMethod, so method must match the name of a
     * public handler in this class.
     */
    public void operaPersonInfo(String method, Map<String, Object> params){
        PersPersonUtil.invokeMethod(this, method, params);
    }
    
    /**
     * 导入人员时为人事中尚不存在的人员创建巡更人员
     */
    public void importPersonData(Map<String, Object> params) {
        List<PersPerson> personList = (List<PersPerson>) params.get("persons");//巡更需要用到的巡更人员的信息
        Set<String> updatePins =  (Set<String>) params.get("updatePins");//人事中已经存在的人员pin，这部分人不需要重新导入

        List<PatrolPerson> patrolPersonList = new ArrayList<PatrolPerson>();
        if (Validator.isNotNull(personList)) {
            for (PersPerson person : personList) {
                // Persons whose pin appears in updatePins are skipped. updatePins must be non-null
                // whenever persons is present, because contains is called on it.
                if (!updatePins.contains(person.getPin())) {
                    PatrolPerson patrolPerson = new PatrolPerson(person);
                    patrolPersonList.add(patrolPerson);
                }
            }
        }
        if(patrolPersonList.size() >0){//保存同步过来所有未进行过更新操作的新的人员信息
            patrolPersonBiz.save(patrolPersonList);
        }
    } 
}
