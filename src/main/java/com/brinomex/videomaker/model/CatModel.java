/*
 * Holds one category built by HomePresenter: its name, its icon string and its subcategory list.
 * The getter returns the same list that was passed to the constructor.
 */
package com.brinomex.videomaker.model;

import java.util.ArrayList;

public class CatModel{
 private String cat;
 private String catIcon;
 private ArrayList<SubCatModel> subCatModels;


  public CatModel(String cat, String catIcon, ArrayList<SubCatModel> subCatModels) {

   this.cat = cat;
   this.catIcon = catIcon;
   this.subCatModels = subCatModels;
  }

  public String getCat() {
   return cat;
  }

  public String getCatIcon() {
   return catIcon;
  }

  public ArrayList<SubCatModel> getSubCatModels() {
   return subCatModels;
  }

 }
