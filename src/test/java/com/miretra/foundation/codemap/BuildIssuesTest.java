/*
 * Builds compiled sources twice through CodemapFixture and reads each BuildResult's issues. The
 * first build has a cycle under p and a fat class. The second drops the fat class and adds b.B2
 * using a.A, which must show up as a violation, a new dependency and a removed issue. A second
 * test checks that setIssues sorts by measure delta with nulls last.
 */
package com.miretra.foundation.codemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The issues of a build (CodemapManager.getResult) on classes compiled here: tangles, fat classes,
 * violations of the generated "Primary" layering, and the delta against the build before.
 */
class BuildIssuesTest {

  @TempDir
  File dir;

  private static final String A = "package a; public class A { b.B b; }";
  private static final String B = "package b; public class B { }";
  /**
   * X uses Y, Y uses Z and Z uses X, a cycle across p's three subpackages that the build reports
   * as one tangle on p.
   */
  private static final String[] CYCLE = {"package p.x; public class X { p.y.Y y; }",
      "package p.y; public class Y { p.z.Z z; }", "package p.z; public class Z { p.x.X x; }"};

  @Test
  void tanglesAndFatThenViolationsAndDelta() throws Exception {
    CodemapFixture project = new CodemapFixture(dir);
    BuildResult first = project.build(true, A, B, CYCLE[0], CYCLE[1], CYCLE[2], CodemapFixture.fat("f", "Fat", 30, 5));

    // Quotes are stripped and commas spaced. This puts a alone in the first layer and b, f and p
    // in the second, the layering that b.B2 later breaks.
    assertEquals("[[a], [b, f, p]]", project.layering.getLayer(0).toJson().get("layers").toString().replace("\"", "").replace(",", ", "));
    BuildIssue tangle = issue(first.getIssues(), "Tangle", "p");
    assertEquals("p has a tangle of p.x, p.y, p.z", tangle.getDescription());
    assertEquals(1, tangle.getMeasure());
    BuildIssue fat = issue(first.getIssues(), "Fat", "f.Fat");
    assertEquals(150, fat.getMeasure());
    // Only the tangle and the fat class are issues, so a's plain use of b is no violation.
    assertEquals(2, first.getIssues().size());
    assertTrue(first.getTanglicityPercentage() > 0 && first.getComplexityPercentage() > 0);

    // p is expanded before the second build so the final assert can check that the expansion
    // carries over.
    project.act("expand", "id", "" + project.id("p"));

    // b now uses a, against the Primary layering kept from the first build; the fat class is gone
    BuildResult second = project.build(false, A, B, "package b; public class B2 { a.A a; }", CYCLE[0], CYCLE[1], CYCLE[2]);

    BuildIssue missed = issue(second.getIssues(), "Violation", "b.B2");
    assertEquals("b.B2 uses a.A against the layering (1)", missed.getDescription());
    assertEquals("a.A", missed.getDependencies().get(0).getTo().getName());
    assertEquals(1, missed.getNewness());
    assertEquals("b contains 1 violations", issue(second.getIssues(), "Violation", "b").getDescription());
    assertEquals("class b.B2 now uses class a.A", issue(second.getIssues(), "Nd", "b.B2").getDescription());
    // The tangle's measure is unchanged, so its delta is 0 rather than null.
    assertEquals(0, issue(second.getIssues(), "Tangle", "p").getMeasureDelta());
    assertEquals("f.Fat", second.getRemovedIssues().get(0).getName());
    assertEquals(List.of("b.B2 -> a.A"), second.getDelta().addedDependencies);
    assertEquals(List.of("f.Fat"), second.getDelta().removedItems);
    assertEquals(0f, second.getComplexityPercentage());
    // the view model made anew for the build keeps p expanded
    assertTrue(CodemapFixture.node(project.act("default", "id"), "p").getBoolean("expanded"));
  }

  @Test
  void issuesSortByDeltaThoseWithoutOneLast() {
    List<BuildIssue> issues = new ArrayList<BuildIssue>();
    List<Integer> deltas = new ArrayList<Integer>();
    // Deltas go in as 5, null, 2. After setIssues the same list reads 2, 5, null, so it is sorted
    // in place with null last.
    for (Integer delta : new Integer[] {5, null, 2}) {
      BuildIssue i = new BuildIssue(issues.size(), 1, "c" + delta, "c" + delta, "class", "Fat");
      i.setMeasureDelta(delta);
      issues.add(i);
    }
    new BuildResult("t.hsp", 1, "full", true, false, "build").setIssues(issues);
    for (BuildIssue i : issues) {
      deltas.add(i.getMeasureDelta());
    }
    assertEquals(java.util.Arrays.asList(2, 5, null), deltas);
  }

  /**
   * Returns the first issue matching both type and name; otherwise it fails with the whole list in
   * the message.
   */
  private static BuildIssue issue(List<BuildIssue> issues, String type, String name) {
    for (BuildIssue i : issues) {
      if (i.getIssueType().equals(type) && i.getName().equals(name)) {
        return i;
      }
    }
    throw new AssertionError("no " + type + " issue on " + name + " in " + issues);
  }
}
