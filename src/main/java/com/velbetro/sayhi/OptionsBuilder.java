package com.velbetro.sayhi;

/**
 * Each override calls super and casts the result back, so chained calls keep this type. A result
 * of another type throws ClassCastException.
 */
public final class OptionsBuilder extends a3.h_2 {

	@Override
	public final a3.a_2 T() {
		return (OptionsBuilder) super.T();
	}

	@Override
	public final a3.a_2 K() {
		super.K();
		return this;
	}

	@Override
	public final a3.a_2 M() {
		return (OptionsBuilder) super.M();
	}

	@Override
	public final a3.a_2 N() {
		return (OptionsBuilder) super.N();
	}

	@Override
	public final a3.a_2 L() {
		return (OptionsBuilder) super.L();
	}

	@Override
	public final a3.a_2 R(int verticalOffset) {
		return (OptionsBuilder) super.R(verticalOffset);
	}

	@Override
	public final a3.a_2 Q(int x, int y) {
		return (OptionsBuilder) super.Q(x, y);
	}

	@Override
	public final a3.a_2 S(com.airbnb.lottie.k_2 downsampleStrategy) {
		return (OptionsBuilder) super.S(downsampleStrategy);
	}

	@Override
	public final a3.a_2 b() {
		return (OptionsBuilder) super.b();
	}

	@Override
	public final a3.a_2 e(Class clazz) {
		return (OptionsBuilder) super.e(clazz);
	}

	@Override
	public final a3.a_2 f(k2.l_2 strategy) {
		return (OptionsBuilder) super.f(strategy);
	}

	@Override
	public final a3.a_2 g(r2.l_2 strategy) {
		return (OptionsBuilder) super.g(strategy);
	}

	@Override
	public final a3.a_2 W(i2.h_2 option, Object value) {
		return (OptionsBuilder) super.W(option, value);
	}

	@Override
	public final a3.a_2 X(i2.f_2 option) {
		return (OptionsBuilder) super.X(option);
	}

	@Override
	public final a3.a_2 Y(boolean decode) {
		// Ignores its argument and always passes true.
		return (OptionsBuilder) super.Y(true);
	}

	@Override
	public final a3.a_2 Z(i2.m_2 transformation) {
		return (OptionsBuilder) super.Z(transformation);
	}

	@Override
	public final a3.a_2 d_4() {
		return (OptionsBuilder) super.d_4();
	}

	@Override
	public final a3.a_2 e0() {
		return (OptionsBuilder) super.e0();
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		// Returns the same result as d_4() rather than calling super.clone().
		return (OptionsBuilder) super.d_4();
	}

	@Override
	public final OptionsBuilder a(a3.a_2<?> options) {
		return (OptionsBuilder) super.a(options);
	}

}
