/*
 * Walks a tree depth-first from a start parent and hands each selected child of each visited
 * parent to a visitor. For every parent it copies the child array twice. The copy filtered by
 * childSelector is visited, and the copy filtered by walkSelector decides which children to
 * descend into. A null selector keeps every child. The VisitorCreator supplies a visitor for each
 * parent, and the Visitor-based constructors reuse one visitor for all parents.
 */
package com.norvatro.domain.walker;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IParentWalker {

  private final IParent start;
  private final ChildSelector childSelector;
  private final VisitorCreator visitorCreator;
  private final ChildSelector walkSelector;

  public IParentWalker(IParent start, Visitor visitor) {
    this(start, visitor, null);
  }

  public IParentWalker(IParent start, Visitor visitor, ChildSelector childSelector) {
    this(start, new InlineVisitorCreator(visitor), childSelector);
  }

  public IParentWalker(IParent start, VisitorCreator visitorCreator, ChildSelector childSelector) {
    this(start, visitorCreator, childSelector, null);
  }

  public IParentWalker(IParent start, VisitorCreator visitorCreator, ChildSelector childSelector, ChildSelector walkSelector) {
    this.start = start;
    this.visitorCreator = visitorCreator;
    this.childSelector = childSelector;
    this.walkSelector = walkSelector;
  }

  public void walk() {
    walk(start);
  }

  private void walk(IParent parent) {
    walk(parent, Arrays.asList(parent.getIChildren()));
  }

  private void walk(IParent parent, List<IChild> original) {
    // Separate copies let each selector filter its own list without touching the other list or the
    // parent's array.
    List<IChild> children = new ArrayList<IChild>(original);
    List<IChild> walkChildren = new ArrayList<IChild>(original);
    if (childSelector != null) {
      CollectionsUtil.filterCollection(children, new ItemSelector<IChild>() {

        public boolean match(IChild element) {
          return childSelector.match(element);
        }

      });
    }
    // All of a parent's children are visited before any recursion, so each parent's children are
    // handled before their subtrees.
    Visitor visitor = visitorCreator.create(parent);
    for (IChild child : children) {
      visitor.visit(child, parent);
    }
    if (walkSelector != null) {
      CollectionsUtil.filterCollection(walkChildren, new ItemSelector<IChild>() {

        public boolean match(IChild element) {
          return walkSelector.match(element);
        }

      });
    }
    for (IChild child : walkChildren) {
      walk(child);
    }
  }

  private void walk(IChild child) {
    // Children that are not parents end the recursion here, even when walkSelector accepted them.
    if (child instanceof IParent) {
      walk((IParent) child);
    }
  }

  private static class InlineVisitorCreator implements VisitorCreator {

    private final Visitor visitor;

    public InlineVisitorCreator(Visitor visitor) {
      this.visitor = visitor;
    }

    public Visitor create(IParent parent) {
      return visitor;
    }

  }

}
