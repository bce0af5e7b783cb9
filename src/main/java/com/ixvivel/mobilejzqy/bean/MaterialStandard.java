package com.ixvivel.mobilejzqy.bean;

/**
 * 材料检验标准：与物资验收的同一张 material_standard 表，成员都在 mobilewzys 的 MaterialStandard 中
 */
public class MaterialStandard extends com.ixvivel.mobilewzys.bean.MaterialStandard {
}
