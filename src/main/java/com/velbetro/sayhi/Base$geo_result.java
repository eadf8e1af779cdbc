/*
 * Holds a message of an integer result and three text fields (country, admin area and city), and
 * converts it to and from the protobuf wire format. Parsing goes through the static parseFrom
 * overloads, which pass the shared DEFAULT_INSTANCE to the library; the library then calls
 * dynamicMethod to create a new instance and fill it from the stream. writeTo and
 * getSerializedSize cover the four fields in field-number order, 1 to 4, and leave out any field
 * still at its default of 0 or the empty string. Getters are public and setters private.
 */
package com.velbetro.sayhi;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;

public final class Base$geo_result
		extends GeneratedMessageLite<Base$geo_result, Base$geo_result.GeoResultBuilder>
		implements MessageLiteOrBuilder {
	/**
	 * Wire tag 26 = 3 << 3 | 2, which is a length-delimited string.
	 */
	public static final int ADMIN_AREA_FIELD_NUMBER = 3;
	private String adminArea_ = "";

	public String getAdminArea() {
		return this.adminArea_;
	}

	/**
	 * Encodes adminArea_ into a new UTF-8 ByteString on every call.
	 */
	public ByteString getAdminAreaBytes() {
		return ByteString.copyFromUtf8(this.adminArea_);
	}

	/**
	 * Wire tag 34 = 4 << 3 | 2.
	 */
	public static final int CITY_FIELD_NUMBER = 4;
	private String city_ = "";

	public String getCity() {
		return this.city_;
	}

	public com.google.protobuf.ByteString getCityBytes() {
		return ByteString.copyFromUtf8(this.city_);
	}

	/**
	 * Starts from DEFAULT_INSTANCE and adds no methods of its own.
	 */
	public static final class GeoResultBuilder
			extends GeneratedMessageLite.Builder<Base$geo_result, GeoResultBuilder>
			implements MessageLiteOrBuilder {
		private GeoResultBuilder() {
			super(Base$geo_result.DEFAULT_INSTANCE);
		}

		/**
		 * Reached from dynamicMethod's builder case; the int argument is ignored.
		 */
		GeoResultBuilder(int unused) {
			this();
		}
	}

	/**
	 * The library calls this for operations on this type, and the ordinal of paramMethodToInvoke
	 * chooses the case. Any ordinal not listed throws UnsupportedOperationException.
	 */
	@Override
	protected final Object dynamicMethod(
			GeneratedMessageLite.MethodToInvoke paramMethodToInvoke,
			Object paramObject1, Object paramObject2) {
		switch (paramMethodToInvoke.ordinal()) {
		default:
			throw new UnsupportedOperationException();
		case 0:
			return DEFAULT_INSTANCE;
		case 1:
			// Merge case. Each field counts as present only when it differs from its default (0 or
			// the empty string), and the visitor picks between this message's value and
			// paramObject2's.
			GeneratedMessageLite.Visitor localVisitor = (GeneratedMessageLite.Visitor) paramObject1;
			Base$geo_result localgeo_result = (Base$geo_result) paramObject2;
			this.result_ = localVisitor.visitInt(this.result_ != 0, this.result_, localgeo_result.result_ != 0, localgeo_result.result_);
			this.country_ = localVisitor.visitString(!this.country_.isEmpty(), this.country_, !localgeo_result.country_.isEmpty(), localgeo_result.country_);
			this.adminArea_ = localVisitor.visitString(!this.adminArea_.isEmpty(), this.adminArea_, !localgeo_result.adminArea_.isEmpty(), localgeo_result.adminArea_);
			this.city_ = localVisitor.visitString(!this.city_.isEmpty(), this.city_, !localgeo_result.city_.isEmpty(), localgeo_result.city_);
			return this;
		case 2:
			// Reads fields from the stream until the end tag.
			com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) paramObject1;
			ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) paramObject2;
			// Ends on tag 0 or on a false result from skipField, and skips unknown field numbers.
			// A repeated field keeps its last value.
			boolean done = false;
			while (!done) {
				try {
					int tag = input.readTag();
					if (tag != 0) {
						// Tag 8 = field 1 as a varint; readInt32 takes the lower 32 bits of the
						// value read.
						if (tag == 8) {
							this.result_ = input.readInt32();
							continue;
						}
						if (tag == 18) {
							// Tag 18 = field 2, length-delimited; invalid UTF-8 throws and is
							// wrapped below.
							this.country_ = input.readStringRequireUtf8();
							continue;
						}
						if (tag == 26) {
							this.adminArea_ = input.readStringRequireUtf8();
							continue;
						}
						if (tag == 34) {
							this.city_ = input.readStringRequireUtf8();
							continue;
						}
						if (input.skipField(tag)) {
							continue;
						}
					}
					done = true;
				} catch (InvalidProtocolBufferException e) {
					// Attaches the partly read message and rethrows unchecked; an IOException is
					// first wrapped as an InvalidProtocolBufferException.
					e.setUnfinishedMessage(this);
					throw new RuntimeException(e);
				} catch (IOException e) {
					InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
					wrapped.setUnfinishedMessage(this);
					throw new RuntimeException(wrapped);
				}
			}
			// The parsed values stay in this, and the method returns DEFAULT_INSTANCE.
			break;
		case 3:
			// The freeze case has nothing to do, since all fields are an int or Strings.
			return null;
		case 4:
			return new Base$geo_result();
		case 5:
			return new GeoResultBuilder(0);
		case 6:
			break;
		case 7:
			// Double-checked lazy creation on the volatile PARSER; only the first caller takes the
			// class lock.
			if (PARSER == null) {
				synchronized (Base$geo_result.class) {
					if (PARSER == null) {
						PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
					}
				}
			}

			return PARSER;
		}
		return DEFAULT_INSTANCE;
	}

	/**
	 * Emits fields in number order, skipping defaults. For example, a message with only city set
	 * writes just tag 34, a length and the text.
	 */
	@Override
	public void writeTo(CodedOutputStream paramCodedOutputStream)
			throws IOException {
		if (this.result_ != 0) {
			paramCodedOutputStream.writeInt32(1, this.result_);
		}
		if (!this.country_.isEmpty()) {
			paramCodedOutputStream.writeString(2, getCountry());
		}
		if (!this.adminArea_.isEmpty()) {
			paramCodedOutputStream.writeString(3, getAdminArea());
		}
		if (!this.city_.isEmpty()) {
			paramCodedOutputStream.writeString(4, getCity());
		}
	}

	/**
	 * Cached in memoizedSerializedSize, where -1 means not computed. For example, result 1 and
	 * country "FR" give (1 + 1) + (1 + 1 + 2) = 6 bytes.
	 */
	@Override
	public int getSerializedSize() {
		int i = this.memoizedSerializedSize;
		if (i != -1) {
			return i;
		}
		i = 0;
		if (this.result_ != 0) {
			// A negative int32 is written as a sign-extended 10-byte varint, so result_ = -1 costs
			// 11 bytes.
			i += (this.result_ >= 0 ? CodedOutputStream.computeUInt32SizeNoTag(this.result_) : 10) + CodedOutputStream.computeTagSize(1);
		}
		if (!this.country_.isEmpty()) {
			i += CodedOutputStream.computeStringSize(2, getCountry());
		}
		if (!this.adminArea_.isEmpty()) {
			i += CodedOutputStream.computeStringSize(3, getAdminArea());
		}
		if (!this.city_.isEmpty()) {
			i += CodedOutputStream.computeStringSize(4, getCity());
		}
		this.memoizedSerializedSize = i;
		return i;
	}

	public static GeoResultBuilder newBuilder() {
		return 
		DEFAULT_INSTANCE.toBuilder();
	}

	/**
	 * Starts from the empty default and merges in needMoreActivity's non-default fields.
	 */
	public static GeoResultBuilder newBuilder(Base$geo_result needMoreActivity) {
		return 
		DEFAULT_INSTANCE.toBuilder().mergeFrom(needMoreActivity);
	}

	private static volatile com.google.protobuf.Parser<Base$geo_result> PARSER;
	/**
	 * This is the shared empty prototype for parsing and builders, frozen by the static block.
	 */
	private static final Base$geo_result DEFAULT_INSTANCE = new Base$geo_result();

	static {
		DEFAULT_INSTANCE.makeImmutable();
	}

	/**
	 * Wire tag 8 = 1 << 3 | 0.
	 */
	public static final int RESULT_FIELD_NUMBER = 1;
	private int result_;

	public int getResult() {
		return this.result_;
	}

	/**
	 * Wire tag 18 = 2 << 3 | 2.
	 */
	public static final int COUNTRY_FIELD_NUMBER = 2;

	/**
	 * Starts as "" so that the isEmpty checks never meet null.
	 */
	private String country_ = "";

	public String getCountry() {
		return this.country_;
	}

	public com.google.protobuf.ByteString getCountryBytes() {
		return ByteString.copyFromUtf8(this.country_);
	}

	/**
	 * Each overload hands DEFAULT_INSTANCE to the library as the prototype and returns a new
	 * instance.
	 */
	public static Base$geo_result parseFrom(ByteString paramByteString)
			throws InvalidProtocolBufferException {
		return 
				GeneratedMessageLite.parseFrom(
						DEFAULT_INSTANCE, paramByteString);
	}

	public static Base$geo_result parseFrom(ByteString paramByteString, ExtensionRegistryLite paramExtensionRegistryLite)
			throws InvalidProtocolBufferException {
		return 
		GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, paramByteString,
						paramExtensionRegistryLite);
	}

	public static Base$geo_result parseFrom(byte[] paramArrayOfByte)
			throws InvalidProtocolBufferException {
		return 
		GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, paramArrayOfByte);
	}

	public static Base$geo_result parseFrom(byte[] paramArrayOfByte, ExtensionRegistryLite paramExtensionRegistryLite)
			throws InvalidProtocolBufferException {
		return 
		GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, paramArrayOfByte,
						paramExtensionRegistryLite);
	}

	public static Base$geo_result parseFrom(InputStream paramInputStream)
			throws IOException {
		return 
		GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, paramInputStream);
	}

	public static Base$geo_result parseFrom(InputStream paramInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
			throws IOException {
		return 
		GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, paramInputStream,
				paramExtensionRegistryLite);
	}

	/**
	 * Expects a varint length prefix before the message bytes, so several messages can share one
	 * stream.
	 */
	public static Base$geo_result parseDelimitedFrom(InputStream input)
			throws IOException {
		return 
		GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
	}

	public static Base$geo_result parseDelimitedFrom(InputStream input, ExtensionRegistryLite paramExtensionRegistryLite)
			throws IOException {
		return 
		GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input,
						paramExtensionRegistryLite);
	}

	public static Base$geo_result parseFrom(com.google.protobuf.CodedInputStream input)
			throws IOException {
		return 
		GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
	}

	public static Base$geo_result parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite paramExtensionRegistryLite)
			throws IOException {
		return 
		GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input,
						paramExtensionRegistryLite);
	}

	/**
	 * Instances are made only inside this class.
	 */
	private Base$geo_result() {
	}

	/**
	 * Resets the field to the default's empty string.
	 */
	private void clearAdminArea() {
		this.adminArea_ = getDefaultInstance().getAdminArea();
	}

	static Base$geo_result defaultInstance() {
		return DEFAULT_INSTANCE;
	}

	private void clearCity() {
		this.city_ = getDefaultInstance().getCity();
	}

	private void clearCountry() {
		this.country_ = getDefaultInstance().getCountry();
	}

	private void clearResult() {
		this.result_ = 0;
	}

	public static Base$geo_result getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static com.google.protobuf.Parser<Base$geo_result> parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}


	/**
	 * A null check keeps the non-null invariant that the isEmpty tests rely on.
	 */
	private void setAdminArea(String paramString) {
		if (paramString == null) {
			throw new NullPointerException();
		}

		this.adminArea_ = paramString;
	}

	/**
	 * Rejects bytes that are not valid UTF-8 before decoding them into adminArea_.
	 */
	private void setAdminAreaBytes(ByteString paramByteString) {
		if (paramByteString == null) {
			throw new NullPointerException();
		}
		AbstractMessageLite.checkByteStringIsUtf8(paramByteString);
		this.adminArea_ = paramByteString.toStringUtf8();
	}

	private void setCity(String paramString) {
		if (paramString == null) {
			throw new NullPointerException();
		}

		this.city_ = paramString;
	}

	private void setCityBytes(ByteString paramByteString) {
		if (paramByteString == null) {
			throw new NullPointerException();
		}
		AbstractMessageLite.checkByteStringIsUtf8(paramByteString);
		this.city_ = paramByteString.toStringUtf8();
	}

	private void setCountry(String paramString) {
		if (paramString == null) {
			throw new NullPointerException();
		}

		this.country_ = paramString;
	}

	private void setCountryBytes(ByteString paramByteString) {
		if (paramByteString == null) {
			throw new NullPointerException();
		}
		AbstractMessageLite.checkByteStringIsUtf8(paramByteString);
		this.country_ = paramByteString.toStringUtf8();
	}

	/**
	 * 0 is stored as given, and writeTo then omits it as unset.
	 */
	private void setResult(int paramInt) {
		this.result_ = paramInt;
	}
}
