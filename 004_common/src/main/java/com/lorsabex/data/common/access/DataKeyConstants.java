package com.lorsabex.data.common.access;

/**
 * 数据key相关的常量
 *
 *
 */
public interface DataKeyConstants {

    /***********************交管部********************************/
    /**
     * 交管TGS数据
     */
    public static final String DATA_JCTGSINFO_KEY = "jcTgsInfo";
    /**
     * 交管车辆缴费数据
     */
    public static final String DATA_VEHICLEINFO_KEY = "afterVehicle";

    /******************************交通局数据***************************************/

    /**
     * 工程项目数据
     */
    public static final String DATA_PROJECTINFO_KEY = "BS_PROJECT_INFO";

    /**
     * 实时船运数据数据
     */
    public static final String DATA_SHIPDYNDATA_KEY = "BS_SHIP_DYN_DATA";

    /**
     * 应急数据
     */
    public static final String DATA_EMERGENT_EVENT_KEY = "BS_EMERGENT_EVENT";

    /**
     * 应急物资
     */
    public static final String DATA_EMERGENT_MATERIAL_KEY = "BS_EMERGENT_MATERIAL";

    /**
     * 应急人员
     */
    public static final String DATA_EMERGENT_STAFF_KEY = "BS_EMERGENT_STAFF";

    /**
     * 值班数据
     */
    public static final String DATA_DUTY_PLAN_KEY = "BS_DUTY_PLAN";


    /**
     * 交通局船舶信息数据
     */
    public static final String DATA_SHIP_KEY = "BS_SHIP_INFO";


    /**
     * 交通局航运企业数据
     */
    public static final String DATA_SHIP_ENTERPRISE_KEY = "BS_SHIP_ENTERPRISE";


    /**
     * 交通局船舶签证数据
     */
    public static final String DATA_SHIP_VISA_KEY = "BS_SHIP_VISA";


    /**
     * 交通局公司数据
     */
    public static final String DATA_COMPANY_KEY = "BS_COMPANY_INFO";


    /**
     * 交通局客渡车数据
     */
    public static final String DATA_PASSAGER_SHUTTLE_KEY = "BS_PASSAGER_SHUTTLE";


    /**
     * 交通局客运站数据
     */
    public static final String DATA_PASSAGER_STATION_KEY = "BS_PASSAGER_STATION";

    /**
     * 交通局从业人员数据
     */
    public static final String DATA_PERSON_KEY = "BS_PERSON_INFO";

    /**
     * 交通局车辆信息
     */
    public static final String DATA_VEHICLES_KEY = "BS_VEHICLES_INFO";


    /**
     * 交通局应急物资仓库信息
     */
    public static final String DATA_MATERIAL_STORE_KEY = "BS_EMERGENT_MATERIAL_STORE_SITE";


    /**
     * 交通局收费站入口关联监控
     */
    public static final String DATA_HS_TOLL_STATION_ENTRY_GATE_KEY = "BS_HS_TOLL_STATION_ENTRY_RELATION_TOLL_GATE";

    /**
     * 交通局收费站出口关联监控
     */
    public static final String DATA_HS_TOLL_STATION_EXIT_GATE_KEY = "BS_HS_TOLL_STATION_EXIT_RELATION_TOLL_GATE";

    /**
     * 交通局执法数据关联超限超载站
     */
    public static final String DATA_LAW_ENFORCE_DATA_OVERLOAD_STATION_KEY = "BS_LAW_ENFORCE_DATA_RELATION_OVERLOAD_STATION";


    /**
     * 出租车GPS
     */
    public static final String DATA_GPS_TAXI_KEY = "gps_taxi_data";

    /**
     * 船舶GPS
     */
    public static final String DATA_GPS_SHIP_KEY = "gps_ship_data";


    /***************************************安监平台相关***************************************/

    /***************************** 资源 **************************************/
    /**
     * 资源组关系查询
     */
    public static final String DATA_RESOURCE_GROUP_RELATION_GROUP_MEMBER = "RESOURCE_GROUP_RELATION_RESOURCE_GROUP_MEMBER";
    /**
     * 其他专业机构关系查询
     */
    public static final String DATA_RESOURCE_OFFICE_RELATION_OFFICE_MEMBER = "RESOURCE_OFFICE_RELATION_RESOURCE_OFFICE_MEMBER";
    /**
     * 专兼职队伍关系查询
     */
    public static final String DATA_RESOURCE_TEAM_RELATION_TEAM_MEMBER = "RESOURCE_TEAM_RELATION_RESOURCE_TEAM_MEMBER";
    /**
     * 物资仓库关系查询
     */
    public static final String DATA_RESOURCE_METERY_RELATION_QUERY = "RESOURCE_METERY_RELATION_QUERY";

    /**
     * 装备关系查询
     */
    public static final String DATA_RESOURCE_EQUIPMENT_RELATION_QUERY = "RESOURCE_EQUIPMENT_RELATION_QUERY";

    /**
     * 社会智能装备关系查询
     */
    public static final String DATA_RESOURCE_SOCIETY_EQUIPMENT_RELATION_QUERY = "RESOURCE_SOCIETY_EQUIPMENT_RELATION_QUERY";

    /**
     * 社会物资仓库关系查询
     */
    public static final String DATA_RESOURCE_SOCIETY_METERY_RELATION_QUERY = "RESOURCE_SOCIETY_METERY_RELATION_QUERY";

}
