package wkb.core2.canvas.action.tools;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class BezierSpline {

	/// <summary>
	/// Get open-ended Bezier Spline Control Points.
	/// </summary>
	/// <param name="knots">Input PointF Array of knots of the Bezier spline you want to process.</param>
	/// <param name="firstControlPoints">Output First Control points array of knots.Length - 1 length.</param>
	/// <param name="secondControlPoints">Output Second Control points array of knots.Length - 1 length.</param>
	/// Returns with empty outputs if knots is null or contains fewer than two points.
	public static void getCurveControlPoints(List<PointF> knots,
			ArrayList<PointF> firstControlPoints,
			ArrayList<PointF> secondControlPoints) {

		firstControlPoints.clear();
		secondControlPoints.clear();
		if (knots == null || knots.size() < 2)
			return;

		// size is the number of segments; both output lists end with exactly size entries, one
		// pair per segment.
		final int size = knots.size() - 1;

		// Handle special case: Bezier curve should be a straight line.
		if (size == 1) {
			// 3P1 = 2P0 + P3
			PointF knot0 = knots.get(0);
			PointF knot1 = knots.get(1);
			// P = (2P0 + P3) / 3
			PointF p = new PointF((2 * knot0.x + knot1.x) / 3.0F,
					(2 * knot0.y + knot1.y) / 3.0F);
			firstControlPoints.add(p);
			// P2 = 2P1 - P0
			p = new PointF((2 * p.x - knot0.x), (2 * p.y - knot0.y));
			secondControlPoints.add(p);
			return;
		}

		// Calculate first Bezier control points
		// Right hand side vector
		double[] rhs = new double[size];

		// Set right hand side X values
		for (int i = 1; i < size - 1; ++i) {
			rhs[i] = 4 * knots.get(i).x + 2 * knots.get(i + 1).x;
		}
		// The first and last rows differ from the interior rows (4, 2); the last row is halved,
		// which is why the solver uses 3.5 on its last diagonal.
		rhs[0] = knots.get(0).x + 2 * knots.get(1).x;
		rhs[size - 1] = (8 * knots.get(size - 1).x + knots.get(size).x) / 2.0;
		// Get first control points X-values
		double[] x = getFirstControlPoints(rhs);

		// Set right hand side Y values
		for (int i = 1; i < size - 1; ++i) {
			rhs[i] = 4 * knots.get(i).y + 2 * knots.get(i + 1).y;
		}
		// Reusing rhs is fine because the x solution is already in its own array.
		rhs[0] = knots.get(0).y + 2 * knots.get(1).y;
		rhs[size - 1] = (8 * knots.get(size - 1).y + knots.get(size).y) / 2.0;
		// Get first control points Y-values
		double[] y = getFirstControlPoints(rhs);

		// Fill output arrays.
		for (int i = 0; i < size; i++) {
			// First control points
			firstControlPoints.add(new PointF((float) x[i], (float) y[i]));
			// Second control points
			if (i < size - 1)
				secondControlPoints.add(new PointF((float) (2 * knots.get(i + 1).x
						- x[i + 1]), (float) (2 * knots.get(i + 1).y - y[i + 1])));
			else
				secondControlPoints.add(new PointF((float) ((knots.get(size).x + x[size - 1]) / 2),
						(float) ((knots.get(size).y + y[size - 1]) / 2)));
		}
	}

	/// <summary>
	/// Solves a tridiagonal system for one of coordinates (x or y) of first Bezier control points.
	/// </summary>
	/// <param name="rhs">Right hand side vector.</param>
	/// <returns>Solution vector.</returns>
	private static double[] getFirstControlPoints(double[] rhs) {
		// Thomas algorithm for diagonals 2, 4..., 3.5 with off-diagonals 1; n is at least 2 here,
		// since two knots return earlier.
		int n = rhs.length;
		double[] x = new double[n]; // Solution vector.
		double[] tmp = new double[n]; // Temp workspace.

		double b = 2.0;
		x[0] = rhs[0] / b;
		for (int i = 1; i < n; i++) // Decomposition and forward substitution.
		{
			// tmp keeps each eliminated upper coefficient for the back substitution below.
			tmp[i] = 1.0 / b;
			b = (i < n - 1 ? 4.0 : 3.5) - tmp[i];
			x[i] = (rhs[i] - x[i - 1]) / b;
		}
		for (int i = 1; i < n; i++)
			x[n - i - 1] -= tmp[n - i] * x[n - i]; // Backsubstitution.

		return x;
	}
}
