package com.example.myesteward.bean;

import java.io.Serializable;

/**
 * Item shared by the grid and choice adapters. isChecked marks a selected item and isDel marks the
 * add placeholder. Fields a constructor leaves out default to null, 0 or false.
 */
public class MapBean implements Serializable {
private String name;
private int id;
private boolean isChecked;
private int picId;
private boolean isDel;

public MapBean(int id,String name,boolean isChecked){
	this.name=name;
	this.id=id;
	this.isChecked=isChecked;
}

/**
 * picId 0, the default, means "no picture" to ServiceAdapter.
 */
public MapBean(int id,int picId){
	this.id=id;
	this.picId=picId;
}

public MapBean(int id,int picId,String name){
	this.id=id;
	this.picId=picId;
	this.name=name;
}

public MapBean(String name,int id,int picId){
	this.name=name;
	this.id=id;
	this.picId=picId;
}
public MapBean() {
}
public boolean isDel() {
	return isDel;
}

public void setDel(boolean isDel) {
	this.isDel = isDel;
}

public boolean isChecked() {
	return isChecked;
}
public void setChecked(boolean isChecked) {
	this.isChecked = isChecked;
}
public int getPicId() {
	return picId;
}
public void setPicId(int picId) {
	this.picId = picId;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public int getId() {
	return id;
}
public void setId(int id) {
	this.id = id;
}


}
