package com.ixvivel.mobilejzqy.bean;

import com.ixvivel.cloudzljc.entity.Bean_MyAPPlocationInfos;

/**
 * 应用市场列表（softwares），成员都在 Bean_MyAPPlocationInfos 中
 */
public class MyAPPlocationInfos extends Bean_MyAPPlocationInfos {
}
