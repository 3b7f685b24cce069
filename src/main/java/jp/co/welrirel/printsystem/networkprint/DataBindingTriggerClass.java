package jp.co.welrirel.printsystem.networkprint;

// このクラスはdataBindingインターフェースの生成をトリガーとするために用意されたクラスです。
public class DataBindingTriggerClass {
}
