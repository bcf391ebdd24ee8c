/*
 * Converts objects to bytes and back with Java serialization, and gzips or expands byte arrays;
 * Post serializes outgoing arguments, compresses them once they reach the COMPRESS threshold, and
 * reverses both steps on the reply.
 */
package org.cytetor.client.javarpc.imp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 圧縮関連のユーティリティクラスです。
 */
public final class PZip{


	/**
	 * 送信データを圧縮するしきい値（バイト数）です。デフォルトは2kbです。
	 * publicとして定義されていて、ユーザーが随意値を変更できるようになっています。
	 * シリアライズ後のデータがこの値以上であれば圧縮してから送信します。
	 * 0以下がセットされると圧縮は行いません。
	 */
	public static int COMPRESS = 2048;

	/**
	 * Objectのシリアライズを行います。Objectはシリアライズ不可である場合
	 * 例外が発生します。
	 *
	 * @param obj java.io.Serializableに準じるオブジェクト群。
	 * @return バイト配列
	 * @throws IOException シリアライズ時の例外。
	 */
	public static final byte[] serialize(Object obj)throws IOException{
		return serialize(obj, new ByteArrayOutputStream());
	}

	/**
	 * serialize (obj, byteArrayOutputStream)の変形式。
	 */
	public static final byte[] serialize(Object obj, ByteArrayOutputStream bos)
	throws IOException{
		// A new ObjectOutputStream is made on each call, so each result starts with its own stream
		// header and can be read back by deserialize on its own.
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		oos.flush();
		oos.reset();
		// bos is reset after its bytes are copied, so a caller-supplied buffer comes back empty
		// and can be reused for the next object.
		final byte[] result = bos.toByteArray();
		bos.reset();
		return result;
	}

	/**
	 * バイト配列からJavaオブジェクトを復元を行います。Serializableインターフェースを
	 * 実装済のデータが送られて来る必要があります。
	 *
	 * @param encoded serializeメソッドでエンコードされたバイト配列。
	 * @return Objectの参照を返します。
	 * @throws IOException 読み込み時の例外
	 * @throws ClassNotFoundException デシリアライズの際に必要なクラスが実行空間（通常はCLASSPATH）
	 * 		で見つからない場合があります。
	 */
	public static final Object deserialize(byte[] encoded)
	throws ClassNotFoundException, IOException{
		return deserialize(encoded, null);
	}

	/**
	 * deserialize (encoded)の変形式。filterが許すクラスだけを復元します（nullならすべて）。
	 */
	public static final Object deserialize(byte[] encoded, ObjectInputFilter filter)
	throws ClassNotFoundException, IOException{
		ObjectInputStream ois = new ObjectInputStream
														(new ByteArrayInputStream(encoded));
		// A filter is only installed when non-null, and it has to be set before readObject reads
		// anything.
		if(filter != null) ois.setObjectInputFilter(filter);
		final Object o = ois.readObject();
		ois.close();
		return o;
	}

	/**
	 * データをgzip圧縮します。内部的にはjava.util.zip.GZIPOutputStream
	 * を使います。
	 *
	 * @param uncompressed 圧縮したいデータ(serialize済のものが望ましい)
	 * @return 圧縮した結果のバイナリデータ
	 * @throws IOException 圧縮時の例外
	 */
	public static final byte[] compress(byte[] uncompressed)
	throws IOException{
		// The buffer starts at the input size; the gzip stream is finished and closed before
		// toByteArray so its trailer is included in the result.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(uncompressed.length);
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(uncompressed);
		gzip.finish();
		gzip.close();
		byte[] compressed = bos.toByteArray();
		bos.reset();
		bos.close();
		return compressed;
	}

	/**
	 * compress()メソッドでgzip圧縮された（serialize() -> compress()）データを元に
	 * 戻します。<br />
	 *
	 * @param compressed 圧縮されたバイナリオブジェクトを渡します。
	 * @return 圧縮前の状態に戻します。deserialize()メソッドを使ってください。
	 * @throws IOException 展開時の例外
	 */
	public static final byte[] unCompress(byte[] compressed)
	throws IOException{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ByteArrayInputStream bis = new ByteArrayInputStream(compressed);
		GZIPInputStream gzip = new GZIPInputStream(bis);
		// Expanded bytes are pulled 10240 at a time until read returns -1, so output of any length
		// is gathered; input that is not gzip fails in the GZIPInputStream constructor with an
		// IOException.
		final int buffSize = 10240;
		final byte[] buff = new byte[buffSize];
		int len = 0;
		while((len = gzip.read(buff, 0, buffSize))!= -1){
			bos.write(buff, 0, len);
		}
		final byte[] exploded = bos.toByteArray();
		bos.reset();
		bos.close();
		return exploded;
	}
}
