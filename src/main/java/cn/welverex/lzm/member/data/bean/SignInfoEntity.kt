package cn.welverex.lzm.member.data.bean

 /**
  * isSignedIn equal to 1 means signed for SignAdapter. Other values show the day as unsigned.
  */
 class SignInfoEntity {
     var isSignedIn=0 //签到状态
     var points=0 //积分数量
     var signDateDesc=""//文本
}
