/*
 * Holds a message made of an integer result and a repeated list of place entries, each entry
 * having a name, a latitude, a longitude and a place id, and converts both to and from the
 * protobuf wire format. Callers read through the public getters; only the private setters, adders
 * and clear methods change state. The repeated list stays shared and unmodifiable until a write
 * goes through ensurePlaceIsMutable, which copies it. Parsing starts in the static parseFrom
 * overloads, which pass the shared default instance to the library; the library then calls
 * dynamicMethod to create a new instance and fill it field by field. writeTo and getSerializedSize
 * walk the same fields in field-number order and skip any field left at its default.
 */
package com.velbetro.sayhi;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Its state is result_, place_ and bitField0_, all declared further down, after the nested types.
 */
public final class Base$GeoPlaceResult
extends GeneratedMessageLite<Base$GeoPlaceResult, Base$GeoPlaceResult.GeoPlaceResultBuilder> implements MessageLiteOrBuilder {
	/**
	 * Combined with the length-delimited wire type, this gives the tag 18 that dynamicMethod reads
	 * and writeTo writes: 2 << 3 | 2 = 18.
	 */
	public static final int PLACE_FIELD_NUMBER = 2;	
	/**
	 * Returns the field itself, not a copy, so a caller sees later changes made through the
	 * private mutators.
	 */
	public List<placedetail> getPlaceList() {
		return this.place_;
	}
	public int getPlaceCount() {
		return this.place_.size();
	}
	/**
	 * Throws IndexOutOfBoundsException for any index outside 0 to getPlaceCount() - 1, as List.get
	 * does.
	 */
	public placedetail getPlace(int paramInt) {
		return this.place_.get(paramInt);
	}

	/**
	 * Returns the same element as getPlace, typed as the interface.
	 */
	public PlaceOrBuilder getPlaceOrBuilder(int paramInt) {
		return this.place_.get(paramInt);
	}

	public List<? extends PlaceOrBuilder> getPlaceOrBuilderList() {
		return this.place_;
	}
	
	/**
	 * The null check runs before ensurePlaceIsMutable, so a rejected call neither copies nor
	 * changes place_. The index must already exist, because List.set cannot grow the list.
	 */
	private void setPlace(int paramInt, placedetail email) {
		if (email == null) {
			throw new NullPointerException();
		}
		ensurePlaceIsMutable();
		this.place_.set(paramInt, email);
	}

	/**
	 * Null is refused here because writeTo and getSerializedSize call into every element without
	 * checking.
	 */
	private void addPlace(placedetail email) {
		if (email == null) {
			throw new NullPointerException();
		}
		ensurePlaceIsMutable();
		this.place_.add(email);
	}

	/**
	 * paramInt may equal the current size, which appends; later entries shift up by one.
	 */
	private void addPlace(int paramInt, placedetail email) {
		if (email == null) {
			throw new NullPointerException();
		}
		ensurePlaceIsMutable();
		this.place_.add(paramInt, email);
	}

	/**
	 * Stores the message that paramBuilder builds at the moment of the call. There is no null
	 * check of its own, so a null builder fails on build().
	 */
	private void setPlace(int paramInt, placedetail.PlaceDetailBuilder paramBuilder) {
		ensurePlaceIsMutable();
		this.place_.set(paramInt, paramBuilder.build());
	}

	private void addPlace(placedetail.PlaceDetailBuilder paramBuilder) {
		ensurePlaceIsMutable();
		this.place_.add(paramBuilder.build());
	}

	private void addPlace(int paramInt, placedetail.PlaceDetailBuilder paramBuilder) {
		ensurePlaceIsMutable();
		this.place_.add(paramInt, paramBuilder.build());
	}

	/**
	 * Appends each element in iteration order, after making the list writable.
	 */
	private void addAllPlace(Iterable<? extends placedetail> paramIterable) {
		ensurePlaceIsMutable();
		AbstractMessageLite.addAll(paramIterable, this.place_);
	}

	/**
	 * Replaces the list with the shared empty list instead of emptying it in place, so a list
	 * still shared with another message is never altered.
	 */
	private void clearPlace() {
		this.place_ = GeneratedMessageLite.emptyProtobufList();
	}

	/**
	 * The copy is made first, so a shared or frozen list is never changed; later entries shift
	 * down by one.
	 */
	private void removePlace(int paramInt) {
		ensurePlaceIsMutable();
		this.place_.remove(paramInt);
	}

	/**
	 * Every mutator above calls this guard first. The shared empty list and a list frozen by
	 * dynamicMethod are not modifiable, so the first write swaps in a modifiable copy. For
	 * example, adding to a frozen message with 2 entries copies those 2 and then appends the
	 * third.
	 */
	private void ensurePlaceIsMutable() {
		if (!this.place_.isModifiable()) {
			this.place_ = GeneratedMessageLite.mutableCopy(this.place_);
		}
	}

	/**
	 * Has no members of its own; placedetail and its builder both implement it.
	 */
	public interface PlaceOrBuilder extends MessageLiteOrBuilder {
	}

	/**
	 * One place entry. writeTo emits its four fields in field-number order 1, 2, 3, 4, which
	 * differs from the order in which they are declared here.
	 */
	public static final class placedetail extends
			GeneratedMessageLite<placedetail, placedetail.PlaceDetailBuilder> implements
			PlaceOrBuilder {
		public static final int NAME_FIELD_NUMBER = 1;
		public String getName() {
			return this.name_;
		}

		/**
		 * Encodes name_ into a new UTF-8 ByteString on every call; nothing is cached.
		 */
		public ByteString getNameBytes() {
			return ByteString.copyFromUtf8(this.name_);
		}

		private void setName(String paramString) {
			if (paramString == null) {
				throw new NullPointerException();
			}

			this.name_ = paramString;
		}

		/**
		 * Rejects bytes that are not valid UTF-8 before decoding them, so name_ never holds text
		 * that writeTo would encode to different bytes.
		 */
		private void setNameBytes(ByteString paramByteString) {
			if (paramByteString == null) {
				throw new NullPointerException();
			}
			AbstractMessageLite.checkByteStringIsUtf8(paramByteString);
			this.name_ = paramByteString.toStringUtf8();
		}

		/**
		 * Wire tag 34 = 4 << 3 | 2, which is field 4 as a length-delimited string.
		 */
		public static final int PLACE_ID_FIELD_NUMBER = 4;
		public String getPlaceId() {
			return this.placeId_;
		}

		public ByteString getPlaceIdBytes() {
			return ByteString.copyFromUtf8(this.placeId_);
		}

		private void setPlaceId(String paramString) {
			if (paramString == null) {
				throw new NullPointerException();
			}

			this.placeId_ = paramString;
		}

		/**
		 * Validates UTF-8 the same way as setNameBytes before storing the decoded text.
		 */
		private void setPlaceIdBytes(ByteString paramByteString) {
			if (paramByteString == null) {
				throw new NullPointerException();
			}
			AbstractMessageLite.checkByteStringIsUtf8(paramByteString);
			this.placeId_ = paramByteString.toStringUtf8();
		}

		/**
		 * Wire tag 17 = 2 << 3 | 1, a fixed 64-bit field that carries the raw bits of the double.
		 */
		public static final int LAT_FIELD_NUMBER = 2;
		private double lat_;

		public double getLat() {
			return this.lat_;
		}

		private void setLat(double paramDouble) {
			this.lat_ = paramDouble;
		}

		/**
		 * 0.0 is also the value that writeTo treats as unset, so a cleared latitude is left out of
		 * the output.
		 */
		private void clearLat() {
			this.lat_ = 0.0D;
		}

		/**
		 * Wire tag 25 = 3 << 3 | 1, which is fixed 64-bit like lat.
		 */
		public static final int LON_FIELD_NUMBER = 3;
		private double lon_;

		public double getLon() {
			return this.lon_;
		}

		private void setLon(double paramDouble) {
			this.lon_ = paramDouble;
		}

		private void clearLon() {
			this.lon_ = 0.0D;
		}

		/**
		 * Every parseFrom overload passes DEFAULT_INSTANCE to the library as the prototype. The
		 * library fills a new instance through dynamicMethod's parsing case and leaves the default
		 * untouched.
		 */
		public static placedetail parseFrom(ByteString paramByteString)
				throws InvalidProtocolBufferException {
			return 
			GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, paramByteString);
		}

		public static placedetail parseFrom(ByteString paramByteString,
				ExtensionRegistryLite paramExtensionRegistryLite)
				throws InvalidProtocolBufferException {
			return
			GeneratedMessageLite
					.parseFrom(DEFAULT_INSTANCE, 
					paramByteString, paramExtensionRegistryLite);
		}

		public static placedetail parseFrom(byte[] paramArrayOfByte)
				throws InvalidProtocolBufferException {
			return 
					GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, 
							paramArrayOfByte);
		}

		public static placedetail parseFrom(byte[] paramArrayOfByte,
				ExtensionRegistryLite paramExtensionRegistryLite)
				throws InvalidProtocolBufferException {
			return 
			GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, paramArrayOfByte,
					paramExtensionRegistryLite);
		}

		public static placedetail parseFrom(InputStream paramInputStream)
				throws IOException {
			return 
			GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, paramInputStream);
		}

		public static placedetail parseFrom(InputStream paramInputStream,
				ExtensionRegistryLite paramExtensionRegistryLite)
				throws IOException {
			return 
			GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, paramInputStream, paramExtensionRegistryLite);
		}

		/**
		 * Reads a varint length prefix and then exactly that many bytes, so several messages can
		 * follow one another on one stream.
		 */
		public static placedetail parseDelimitedFrom(InputStream input)
				throws IOException {
			return 
			GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,
					input);
		}

		public static placedetail parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite paramExtensionRegistryLite)
				throws IOException {
			return 
			GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,
					input, paramExtensionRegistryLite);
		}

		public static placedetail parseFrom(com.google.protobuf.CodedInputStream input)
				throws IOException {
			return 
			GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, input);
		}

		public static placedetail parseFrom(com.google.protobuf.CodedInputStream input,
				ExtensionRegistryLite paramExtensionRegistryLite)
				throws IOException {
			return 
			GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, input, paramExtensionRegistryLite);
		}

		/**
		 * Starts from DEFAULT_INSTANCE and adds no methods beyond those inherited from
		 * GeneratedMessageLite.Builder.
		 */
		public static final class PlaceDetailBuilder extends
				GeneratedMessageLite.Builder<placedetail, PlaceDetailBuilder> implements Base$GeoPlaceResult.PlaceOrBuilder {
			private PlaceDetailBuilder() {
				super(placedetail.DEFAULT_INSTANCE);
			}

			/**
			 * Reached from dynamicMethod's builder case; the int argument is ignored.
			 */
			PlaceDetailBuilder(int unused) {
				this();
			}
		}

		/**
		 * The library calls this single dispatch point for operations on this type, and the
		 * ordinal of paramMethodToInvoke chooses the case. The cases return the default instance,
		 * merge through a visitor, parse, freeze, create a new instance or builder, or return the
		 * parser. Any ordinal not listed throws UnsupportedOperationException.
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
				// Merge case. paramObject2 is the other message. For each field a flag on each
				// side is true only when that value differs from its default (the empty string, or
				// 0.0), and the visitor picks the result from those flags and values.
				GeneratedMessageLite.Visitor localVisitor = (GeneratedMessageLite.Visitor) paramObject1;
				placedetail localEmail = (placedetail) paramObject2;
				this.name_ = localVisitor.visitString(!this.name_.isEmpty(), this.name_, !localEmail.name_.isEmpty(), localEmail.name_);
				this.lat_ = localVisitor.visitDouble(this.lat_ != 0.0D, this.lat_,
						localEmail.lat_ != 0.0D, localEmail.lat_);
				this.lon_ = localVisitor.visitDouble(this.lon_ != 0.0D, this.lon_,
						localEmail.lon_ != 0.0D, localEmail.lon_);
				this.placeId_ = localVisitor.visitString(!this.placeId_.isEmpty(), this.placeId_, !localEmail.placeId_.isEmpty(), localEmail.placeId_);
				return this;
			case 2:
				// Reads fields from the stream until the end tag.
				com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) paramObject1;
				ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) paramObject2;
				// Handles one field per pass. readTag returns 0 at the end of input, and skipField
				// returns false for an end-group tag; either of these ends the loop, while unknown
				// field numbers are skipped. If a field repeats, the later occurrence overwrites
				// the earlier one.
				boolean done = false;
				while (!done) {
					try {
						int tag = input.readTag();
						if (tag != 0) {
							// A tag is field << 3 | wire type, so 10 is field 1 as
							// length-delimited. readStringRequireUtf8 throws on invalid UTF-8.
							if (tag == 10) {
								this.name_ = input.readStringRequireUtf8();
								continue;
							}
							if (tag == 17) {
								// Reads exactly 8 bytes and turns the raw bit pattern back into a
								// double, so values such as -0.0 come through unchanged.
								this.lat_ = Double.longBitsToDouble(input.readFixed64());
								continue;
							}
							if (tag == 25) {
								this.lon_ = Double.longBitsToDouble(input.readFixed64());
								continue;
							}
							if (tag == 34) {
								this.placeId_ = input.readStringRequireUtf8();
								continue;
							}
							if (input.skipField(tag)) {
								continue;
							}
						}
						done = true;
					} catch (InvalidProtocolBufferException e) {
						// Attaches the partly filled message before rethrowing. Both catch
						// branches leave as an unchecked RuntimeException that wraps an
						// InvalidProtocolBufferException.
						e.setUnfinishedMessage(this);
						throw new RuntimeException(e);
					} catch (IOException e) {
						InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
						wrapped.setUnfinishedMessage(this);
						throw new RuntimeException(wrapped);
					}
				}
				// Breaks out to the final return of DEFAULT_INSTANCE; the parsed data is held in
				// this, not in the returned value.
				break;
			case 3:
				// The freeze case does nothing here, since every field is a String or a double.
				return null;
			case 4:
				return new placedetail();
			case 5:
				return new PlaceDetailBuilder(0);
			case 6:
				break;
			case 7:
				// Double-checked lazy creation: PARSER is volatile, so the single parser built
				// under the class lock is visible to all threads, and later calls skip the lock.
				if (PARSER == null) {
					synchronized (placedetail.class) {
						if (PARSER == null) {
							PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
									DEFAULT_INSTANCE);
						}
					}
				}

				return PARSER;
			}
			return DEFAULT_INSTANCE;
		}

		/**
		 * Writes only fields that differ from their defaults. For example, lat = -0.0 compares
		 * equal to 0.0, so it is not written and reads back as 0.0.
		 */
		@Override
		public void writeTo(CodedOutputStream paramCodedOutputStream)
				throws IOException {
			if (!this.name_.isEmpty()) {
				paramCodedOutputStream.writeString(1, 
						getName());
			}
			if (this.lat_ != 0.0D) {
				paramCodedOutputStream.writeFixed64(2, 
						Double.doubleToRawLongBits(this.lat_));
			}
			if (this.lon_ != 0.0D) {
				paramCodedOutputStream.writeFixed64(3, 
						Double.doubleToRawLongBits(this.lon_));
			}
			if (!this.placeId_.isEmpty()) {
				paramCodedOutputStream.writeString(4, getPlaceId());
			}
		}

		/**
		 * Caches the result in memoizedSerializedSize, where -1 means not yet computed. For
		 * example, name "abc" with lat 1.5 gives (1 tag + 1 length + 3) + (1 tag + 8) = 14 bytes.
		 */
		@Override
		public int getSerializedSize() {
			int i = this.memoizedSerializedSize;
			if (i != -1) {
				return i;
			}

			i = 0;
			if (!this.name_.isEmpty()) {
				i += CodedOutputStream.computeStringSize(1, getName());
			}
			if (this.lat_ != 0.0D) {
				// A fixed64 value always takes 8 bytes after its tag, whatever the value is.
				i += CodedOutputStream.computeTagSize(2) + 8;
			}
			if (this.lon_ != 0.0D) {
				i += CodedOutputStream.computeTagSize(3) + 8;
			}
			if (!this.placeId_.isEmpty()) {
				i += CodedOutputStream.computeStringSize(4, getPlaceId());
			}

			this.memoizedSerializedSize = i;
			return i;
		}

		public static PlaceDetailBuilder newBuilder() {
			return 
			DEFAULT_INSTANCE.toBuilder();
		}

		/**
		 * Begins from the empty default and merges in the given message's fields.
		 */
		public static PlaceDetailBuilder newBuilder(placedetail needMoreActivity) {
			return 
			DEFAULT_INSTANCE.toBuilder().mergeFrom(needMoreActivity);
		}

		/**
		 * Set on the first request by dynamicMethod; it is volatile for the double-checked lock
		 * there.
		 */
		private static volatile com.google.protobuf.Parser<placedetail> PARSER;
		/**
		 * This shared empty message is returned by getDefaultInstance and serves as the prototype
		 * for parsing and for builders. The static block freezes it right after it is created.
		 */
		private static final placedetail DEFAULT_INSTANCE = new placedetail();

		static {
			DEFAULT_INSTANCE.makeImmutable();
		}

		/**
		 * Both strings start as "" rather than null, so the isEmpty checks in writeTo,
		 * getSerializedSize and the merge case never meet null.
		 */
		private String name_ = "";
		private String placeId_ = "";

		private placedetail() {}

		static placedetail defaultInstance() {
			return DEFAULT_INSTANCE;
		}

		/**
		 * Resets the field to the default's value, which is the empty string.
		 */
		private void clearName() {
			this.name_ = getDefaultInstance().getName();
		}

		private void clearPlaceId() {
			this.placeId_ = getDefaultInstance().getPlaceId();
		}

		public static placedetail getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		/**
		 * Returns the lazily created parser from dynamicMethod's parser case.
		 */
		public static com.google.protobuf.Parser<placedetail> parser() {
			return DEFAULT_INSTANCE.getParserForType();
		}
	}

	public static GeoPlaceResultBuilder newBuilder() {
		return DEFAULT_INSTANCE.toBuilder();
	}

	/**
	 * Starts from the empty default and merges in needMoreActivity's result and place list.
	 */
	public static GeoPlaceResultBuilder newBuilder(Base$GeoPlaceResult needMoreActivity) {
		return (DEFAULT_INSTANCE.toBuilder())
				.mergeFrom(needMoreActivity);
	}

	/**
	 * Starts from DEFAULT_INSTANCE and adds no methods of its own.
	 */
	public static final class GeoPlaceResultBuilder extends
			GeneratedMessageLite.Builder<Base$GeoPlaceResult, GeoPlaceResultBuilder> implements
			MessageLiteOrBuilder {
		private GeoPlaceResultBuilder() {
			super(Base$GeoPlaceResult.DEFAULT_INSTANCE);
		}

		GeoPlaceResultBuilder(int unused) {
			this();
		}
	}

	/**
	 * Wire tag 8 = 1 << 3 | 0, which is a varint.
	 */
	public static final int RESULT_FIELD_NUMBER = 1;
	private int result_;

	public int getResult() {
		return this.result_;
	}

	private void setResult(int paramInt) {
		this.result_ = paramInt;
	}

	private static volatile com.google.protobuf.Parser<Base$GeoPlaceResult> PARSER;
	/**
	 * This is the empty message handed to the library as the prototype; the static block below
	 * freezes it so that it is never changed.
	 */
	private static final Base$GeoPlaceResult DEFAULT_INSTANCE = new Base$GeoPlaceResult();

	static {
		DEFAULT_INSTANCE.makeImmutable();
	}

	/**
	 * This dispatch follows the same ordinal scheme as placedetail's, with two additions: it
	 * parses the repeated place field, and it freezes place_.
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
			// result_ counts as present only when it is nonzero, and visitList decides how the two
			// place lists combine. For the merge visitor, the other message's bitField0_ bits are
			// also OR-ed in.
			GeneratedMessageLite.Visitor localVisitor = (GeneratedMessageLite.Visitor) paramObject1;
			Base$GeoPlaceResult localgeo_result = (Base$GeoPlaceResult) paramObject2;
			this.result_ = localVisitor.visitInt(this.result_ != 0, this.result_, localgeo_result.result_ != 0, localgeo_result.result_);
			this.place_ = localVisitor.visitList(this.place_,
					localgeo_result.place_);
			if (localVisitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
				this.bitField0_ |= localgeo_result.bitField0_;
			}
			return this;
		case 2:
			// Reads fields from the stream until the end tag.
			com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) paramObject1;
			ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) paramObject2;
			boolean done = false;
			// Ends on tag 0 or on a false result from skipField. A repeated field 1 overwrites
			// result_, while each field 2 appends an entry.
			while (!done) {
				try {
					int tag = input.readTag();
					if (tag != 0) {
						if (tag == 8) {
							this.result_ = input.readInt32();
							continue;
						}
						// Tag 18 = field 2, length-delimited. Each occurrence appends one nested
						// entry, so entries keep their order on the wire; the guard runs first
						// because place_ may still be the shared empty list.
						if (tag == 18) {
							ensurePlaceIsMutable();
							this.place_.add(input.readMessage(placedetail.parser(), extensionRegistry));
							continue;
						}
						if (input.skipField(tag)) {
							continue;
						}
					}
					done = true;
				} catch (InvalidProtocolBufferException e) {
					e.setUnfinishedMessage(this);
					throw new RuntimeException(e);
				} catch (IOException e) {
					InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
					wrapped.setUnfinishedMessage(this);
					throw new RuntimeException(wrapped);
				}
			}
			break;
		case 3:
			// Freezes the place list, so a later write through the private mutators copies it
			// first.
			this.place_.makeImmutable();
			return null;
		case 4:
			return new Base$GeoPlaceResult();
		case 5:
			return new GeoPlaceResultBuilder(0);
		case 6:
			break;
		case 7:
			if (PARSER == null) {
				synchronized (Base$GeoPlaceResult.class) {
					if (PARSER == null) {
						PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
								DEFAULT_INSTANCE);
					}
				}
			}

			return PARSER;
		}

		return DEFAULT_INSTANCE;
	}

	/**
	 * Writes result_ only when it is nonzero, then one field 2 per entry in list order; an empty
	 * list writes nothing for field 2.
	 */
	@Override
	public void writeTo(CodedOutputStream paramCodedOutputStream)
			throws IOException {
		if (this.result_ != 0) {
			paramCodedOutputStream.writeInt32(1, this.result_);
		}
		for (int i = 0; i < this.place_.size(); i++) {
			paramCodedOutputStream.writeMessage(2, this.place_.get(i));
		}
	}

	@Override
	public int getSerializedSize() {
		int i = this.memoizedSerializedSize;
		if (i != -1) {
			return i;
		}
		i = 0;
		if (this.result_ != 0) {
			// A negative int32 is sign-extended to a 10-byte varint. For example, result_ = 1
			// costs 1 + 1 = 2 bytes, and result_ = -1 costs 10 + 1 = 11.
			i += 
			(this.result_ >= 0 ? CodedOutputStream.computeUInt32SizeNoTag(this.result_) : 10) + CodedOutputStream.computeTagSize(1);
		}
		for (int j = 0; j < this.place_.size(); j++) {
			int serializedSize = this.place_.get(j).getSerializedSize();
			// Each entry costs its tag, a length prefix and its body. For example, a 9-byte body
			// costs 1 + 1 + 9 = 11.
			i += CodedOutputStream.computeUInt32SizeNoTag(serializedSize) + serializedSize + CodedOutputStream.computeTagSize(2);
		}

		this.memoizedSerializedSize = i;
		return i;
	}

	public static Base$GeoPlaceResult parseFrom(ByteString paramByteString)
			throws InvalidProtocolBufferException {
		return 
		GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, paramByteString);
	}

	public static Base$GeoPlaceResult parseFrom(ByteString paramByteString,
			ExtensionRegistryLite paramExtensionRegistryLite)
			throws InvalidProtocolBufferException {
		return 
		GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, paramByteString, paramExtensionRegistryLite);
	}

	public static Base$GeoPlaceResult parseFrom(byte[] paramArrayOfByte)
			throws InvalidProtocolBufferException {
		return 
				GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
						paramArrayOfByte);
	}

	public static Base$GeoPlaceResult parseFrom(byte[] paramArrayOfByte,
			ExtensionRegistryLite paramExtensionRegistryLite)
			throws InvalidProtocolBufferException {
		return 
		GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, paramArrayOfByte, paramExtensionRegistryLite);
	}

	public static Base$GeoPlaceResult parseFrom(InputStream paramInputStream)
			throws IOException {
		return 
		GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
				paramInputStream);
	}

	public static Base$GeoPlaceResult parseFrom(InputStream paramInputStream,
			ExtensionRegistryLite paramExtensionRegistryLite)
			throws IOException {
		return 
		GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, paramInputStream, paramExtensionRegistryLite);
	}

	public static Base$GeoPlaceResult parseDelimitedFrom(InputStream input)
			throws IOException {
		return 
		GeneratedMessageLite
				.parseDelimitedFrom(DEFAULT_INSTANCE, input);
	}

	public static Base$GeoPlaceResult parseDelimitedFrom(InputStream input,
			ExtensionRegistryLite paramExtensionRegistryLite)
			throws IOException {
		return 
		GeneratedMessageLite
				.parseDelimitedFrom(DEFAULT_INSTANCE, input, paramExtensionRegistryLite);
	}

	public static Base$GeoPlaceResult parseFrom(com.google.protobuf.CodedInputStream input)
			throws IOException {
		return 
		GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, input);
	}

	public static Base$GeoPlaceResult parseFrom(com.google.protobuf.CodedInputStream input,
			ExtensionRegistryLite paramExtensionRegistryLite)
			throws IOException {
		return 
		GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, input, paramExtensionRegistryLite);
	}

	/**
	 * The merge case is the only place that touches this field.
	 */
	private int bitField0_;
	/**
	 * Starts as the shared empty list, which cannot be modified; ensurePlaceIsMutable replaces it
	 * before the first write.
	 */
	private Internal.ProtobufList<placedetail> place_ = GeneratedMessageLite.emptyProtobufList();

	/**
	 * Instances are created only inside this class, as DEFAULT_INSTANCE and through dynamicMethod.
	 */
	private Base$GeoPlaceResult() {
	}

	static Base$GeoPlaceResult defaultInstance() {
		return DEFAULT_INSTANCE;
	}

	private void clearResult() {
		this.result_ = 0;
	}

	public static Base$GeoPlaceResult getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static com.google.protobuf.Parser<Base$GeoPlaceResult> parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}
}
