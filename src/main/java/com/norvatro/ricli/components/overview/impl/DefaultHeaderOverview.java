/*
 * Builds a header overview whose title bar is a standard overview title bar made from an optional
 * title, an optional icon and the model. The shorter constructors chain down to the four-argument
 * one, passing null for whatever title or icon they omit.
 */
package com.norvatro.ricli.components.overview.impl;

import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.components.item.pagable.PageableModel;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;

import java.util.List;

import nextapp.echo.app.ImageReference;

public class DefaultHeaderOverview<ModelType extends ItemModel & PageableModel,
      ItemFieldType extends ItemField> extends HeaderOverview<ModelType, ItemFieldType> {

   public DefaultHeaderOverview(List<HeaderOverviewColumn<ItemFieldType>> headerColumns,
         ModelType model) {
      this(null, headerColumns, model);
   }

   public DefaultHeaderOverview(String overviewTitle,
         List<HeaderOverviewColumn<ItemFieldType>> hColumns,
         ModelType model) {

      this(overviewTitle, hColumns, model, null);
   }

   public DefaultHeaderOverview(String overviewTitle,
         List<HeaderOverviewColumn<ItemFieldType>> headerColumns,
         ModelType model,
         ImageReference imgRef) {
      // Built inline because no statement may run before the superclass constructor; the same
      // model goes to both the title bar and the superclass.
      super(new OverviewTitleBar<ModelType>(overviewTitle, imgRef, model), headerColumns, model);
   }
}
