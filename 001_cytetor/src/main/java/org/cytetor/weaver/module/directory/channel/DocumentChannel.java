package org.cytetor.weaver.module.directory.channel;

import org.jdom.Document;

/**
 * XMLファイルへのチャネル.
 */
public interface DocumentChannel {
    
    /**
     * RemoteDataであるかを返すテスト.
     * 
     * @return RemoteDataの場合 はtrue、それ以外の場合は false を返す
     */
    boolean useRemoteData();
    
    /**
     * 更新可能であるかを返すテスト.
     * 
     * @return 更新できる場合は true、更新できない場合は falseを返す
     */
    boolean isUpdateable();
    
    /**
     * 全てのコンテントを読み込む.
     * 
     * @return 読み込んだドキュメント
     * @exception Exception 読み込み失敗時
     */
    Document read() throws Exception;
    
    /**
     * 全てのコンテントを書き込む.
     * 
     * @param doc ドキュメント
     * @exception Exception 書き込み失敗時
     */
    void write(Document doc) throws Exception;

}
