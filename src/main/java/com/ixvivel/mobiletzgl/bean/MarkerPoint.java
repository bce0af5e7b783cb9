package com.ixvivel.mobiletzgl.bean;

/**
 * DWG 图上的标记点
 */
public class MarkerPoint {


}
